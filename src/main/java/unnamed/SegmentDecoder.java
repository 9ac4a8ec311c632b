/*
 * Decodes a row of bits into text by reading symbols in three modes (numeric, alphanumeric and ISO
 * 646) that switch on latch patterns. decodeAll drives repeated decodeSegment calls, passes each
 * segment's payload through StringConverter.convert, and carries a leftover digit into the next
 * segment's buffer. decodeSegment dispatches to the decoder for state.mode until one reports done
 * or stops moving the position. The shared EncodingState and reused StringBuilder make an instance
 * single-threaded. state.mode is not reset between segments, so each segment starts in the mode
 * the previous one ended in.
 */
package unnamed;

public final class SegmentDecoder
{
    // 二进制数据源
    public final BitRow bitSource;

    // 解码状态（模式、位置）
    public final EncodingState state = new EncodingState();

    // 文本缓冲区（复用）
    public final StringBuilder buffer = new StringBuilder();

    /**
     * 构造函数
     * @param bitSource 二进制数据源
     */
    public SegmentDecoder(BitRow bitSource) {
        this.bitSource = bitSource;
    }

    /**
     * 逐段解码并拼接结果
     * @param result 结果文本缓冲区
     * @param pos 起始位置
     * @return 拼接后的完整文本
     */
    public String decodeAll(StringBuilder result, int pos) {
        // Holds the leftover digit a segment ended with; it is written at the start of the next
        // segment's buffer, so a digit split across segments is kept.
        String symbolSequenceStr = null;  // 跨段传递的剩余数值

        // 循环解码，直到位置不再前进
        while (true) {
            DecodeResult segmentResult = decodeSegment(pos, symbolSequenceStr);

            // 转换段文本并追加到结果
            String segmentText = StringConverter.convert(segmentResult.payload);
            // A null conversion adds nothing, but the loop still advances.
            if (segmentText != null) {
                result.append(segmentText);
            }

            // 保存剩余数值（跨段传递）
            symbolSequenceStr = segmentResult.hasValue ? String.valueOf(segmentResult.value) : null;

            // 如果位置没变，说明解码结束
            if (pos == segmentResult.position) {
                // A segment that did not move the position ends decoding, which stops the loop at
                // the end of the bits or at data no mode accepts.
                return result.toString();
            }
            pos = segmentResult.position;  // 更新位置到下一段
        }
    }

    /**
     * 解码单个段（核心方法）
     * @param pos 起始位置
     * @param symbolSequenceStr 上一段留下的剩余数值
     * @return 段解码结果
     */
    public DecodeResult decodeSegment(int pos, String symbolSequenceStr)
    {
        // 清空缓冲区
        buffer.setLength(0);

        // 预填上一段留下的数值
        if (symbolSequenceStr != null) {
            // The buffer is cleared on each call and starts with the carried digit, e.g. a carried
            // 7 followed by decoded 12 gives 712.
            buffer.append(symbolSequenceStr);
        }

        // 设置解码起始位置
        state.position = pos;

        boolean go;
        SegmentResult segResult;
        do {
            // 记录解码前位置，用于检测是否有进展
            final int prevPos = state.position;
            // The mode comes from shared state; a mode decoder that latches to another mode
            // returns, and the next pass dispatches to the new mode.
            EncodingState.Mode mode = state.mode;

            // 根据当前模式调用对应的解码器
            if (mode == EncodingState.Mode.ALPHA) {
                segResult = decodeAlphanumeric();  // 字母数字模式
            } else if (mode == EncodingState.Mode.ISO_IEC_646) {
                segResult = decodeIso646();  // ISO 646模式
            } else {
                segResult = decodeNumeric();  // 数字模式
            }

            // 位置没变则停止
            go = prevPos != state.position;
        } while (go && !segResult.done);  // 有进展且未完成才继续

        // 构造返回结果
        if (segResult.result != null) {
            // A leftover digit reported by the mode decoder is passed on as the segment's value
            // for decodeAll to carry.
            DecodeResult result = segResult.result;
            return result.hasValue
                ? new DecodeResult(state.position, buffer.toString(), result.value)
                : new DecodeResult(state.position, buffer.toString());
        }
        // When the loop stops without a result, the text gathered so far is still returned with
        // the current position.
        return new DecodeResult(state.position, buffer.toString());
    }

    /**
     * 检查从指定位置起的（最多）5位是否为 00100，即仅第3位为1
     */
    public final boolean isPadding(int pos)
    {
        // With no bit left there is no padding.
        if (pos + 1 > bitSource.size) {
            return false;
        }

        // Near the end only the bits that exist are checked, so a tail of 00 or 001 also counts as
        // padding.
        for (int i = 0; i < 5 && i + pos < bitSource.size; i++) {
            if (i == 2) {
                if (!bitSource.get(pos + 2)) {
                    return false;
                }
            } else if (bitSource.get(i + pos)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 解码数字模式
     * 每7位解码两位数字，剩余不足7位时按4位解码
     */
    private SegmentResult decodeNumeric()
    {
        while (true) {
            int pos = state.position;
            int size = bitSource.size;

            // 判断后续数据是否仍为数字
            boolean isNumeric;
            // With 7 bits available, a pair follows when any of the first four bits is set, e.g.
            // 0001xxx qualifies but 0000xxx does not; with fewer bits, 4 remaining are enough.
            if (pos + 7 <= size) {
                boolean anySet = false;
                for (int i = pos; i < pos + 3; i++) {
                    if (bitSource.get(i)) {
                        anySet = true;
                        break;
                    }
                }
                isNumeric = anySet || bitSource.get(pos + 3);
            } else {
                isNumeric = pos + 4 <= size;
            }

            if (!isNumeric) {
                // 剩余（最多4位）全为0时切换到字母数字模式
                int latchPos = state.position;
                boolean toAlpha = false;
                // Not numeric: if at least one bit remains and the next (up to four) bits are all
                // zero, that is a latch to alphanumeric mode.
                if (latchPos + 1 <= bitSource.size) {
                    toAlpha = true;
                    for (int i = 0; i < 4 && latchPos + i < bitSource.size; i++) {
                        if (bitSource.get(latchPos + i)) {
                            toAlpha = false;
                            break;
                        }
                    }
                }
                if (toAlpha) {
                    state.mode = EncodingState.Mode.ALPHA;
                    // addOffset receives the 4-bit latch length while the mode switches to ALPHA.
                    state.addOffset(4);
                }
                // Returning no result and not done leaves decodeSegment to judge progress by the
                // position.
                return new SegmentResult(null, false);
            }

            // 解码两位数字
            int start = state.position;
            int next = start + 7;
            DigitPair digits;
            if (next > bitSource.size) {
                // Fewer than 7 bits remain, so a 4-bit form is used and the position jumps to the
                // end; 0 gives two end markers, other values a single digit, e.g. 0100 is 4 and
                // yields digit 3.
                int val4 = readBits(bitSource, start, 4);
                if (val4 == 0) {
                    digits = new DigitPair(bitSource.size, 10, 10);
                } else {
                    digits = new DigitPair(bitSource.size, val4 - 1, 10);
                }
            } else {
                // Seven bits minus 8 encode a pair as value/11 and value%11, e.g. 0101111 is 47,
                // 47-8=39, giving digits 3 and 6; 10 in either place marks an end.
                int val7 = readBits(bitSource, start, 7) - 8;
                digits = new DigitPair(next, val7 / 11, val7 % 11);
            }
            state.position = digits.position;

            // 数值10为结束标记
            if (digits.firstDigit == 10) {
                // A first digit of 10 ends the segment; a second digit other than 10 becomes the
                // leftover value carried to the next segment.
                DecodeResult result = digits.secondDigit == 10
                    ? new DecodeResult(state.position, buffer.toString())
                    : new DecodeResult(state.position, buffer.toString(), digits.secondDigit);
                return new SegmentResult(result, true);  // 段结束
            }

            buffer.append(digits.firstDigit);

            // After the first digit is appended, a second digit of 10 ends the segment with no
            // leftover.
            if (digits.secondDigit == 10) {
                return new SegmentResult(new DecodeResult(state.position, buffer.toString()), true);
            }
            buffer.append(digits.secondDigit);
        }
    }

    /**
     * 解码字母数字模式（5/6位字符）
     */
    private SegmentResult decodeAlphanumeric()
    {
        while (true) {
            int pos = state.position;

            // 检查后续数据是否仍为字母数字字符
            boolean isAlpha;
            if (pos + 5 <= bitSource.size) {
                int fiveBits = readBits(bitSource, pos, 5);
                // A character follows when 5 bits read 5 to 15 or, if 6 bits exist, 6 bits read 16
                // to 62.
                if (fiveBits >= 5 && fiveBits < 16) {
                    isAlpha = true;
                } else if (pos + 6 > bitSource.size) {
                    isAlpha = false;
                } else {
                    int sixBits = readBits(bitSource, pos, 6);
                    isAlpha = sixBits >= 16 && sixBits < 63;
                }
            } else {
                isAlpha = false;
            }

            if (!isAlpha) {
                // Three zero bits latch to numeric and a 00100 padding pattern latches to ISO 646;
                // anything else returns without moving the position further.
                if (hasNoSetBits(state.position)) {
                    // 切换到数字模式
                    state.addOffset(3);
                    state.mode = EncodingState.Mode.NUMERIC;
                } else if (isPadding(state.position)) {
                    // 切换到ISO646模式
                    if (state.position + 5 < bitSource.size) {
                        state.addOffset(5);
                    } else {
                        // Padding that reaches the end of the bits moves the position to the end
                        // instead of adding 5.
                        state.position = bitSource.size;
                    }
                    state.mode = EncodingState.Mode.ISO_IEC_646;
                }
                return new SegmentResult(null, false);
            }

            // 解码一个字符
            int start = state.position;
            int fiveBits = readBits(bitSource, start, 5);
            CharResult currentChar;
            if (fiveBits == 15) {
                currentChar = new CharResult(start + 5, '$');
            } else if (fiveBits >= 5 && fiveBits < 15) {
                // 5-bit values 5 to 14 are digits, e.g. 5 gives '0' and 14 gives '9'; 15 is the
                // terminator '$'.
                currentChar = new CharResult(start + 5, (char) (fiveBits + 48 - 5));
            } else {
                int val6 = readBits(bitSource, start, 6);
                if (val6 >= 32 && val6 < 58) {  // 32-57: ASCII 65-90
                    // 6-bit values 32 to 57 map to A to Z by adding 33, e.g. 32 gives 'A'.
                    currentChar = new CharResult(start + 6, (char) (val6 + 33));
                } else {
                    int ascii;
                    switch (val6) {
                        case 58: ascii = 42; break;  // '*'
                        case 59: ascii = 44; break;  // ','
                        case 60: ascii = 45; break;  // '-'
                        case 61: ascii = 46; break;  // '.'
                        case 62: ascii = 47; break;  // '/'
                        default: throw new IllegalStateException("Decoding invalid alphanumeric value: " + val6);
                    }
                    currentChar = new CharResult(start + 6, (char) ascii);
                }
            }

            state.position = currentChar.position;
            // The '$' terminator ends the segment without being added to the text.
            if (currentChar.symbol == '$') {
                // 是终止符
                return new SegmentResult(new DecodeResult(state.position, buffer.toString()), true);
            }
            // 追加字符
            buffer.append(currentChar.symbol);
        }
    }

    /**
     * 解码ISO646模式（5/7/8位字符）
     */
    private SegmentResult decodeIso646()
    {
        while (true) {
            int pos = state.position;

            // 检查后续数据是否仍为ISO646字符
            boolean isIso;
            // A character follows when 5 bits read 5 to 15, 7 bits read 64 to 115, or 8 bits read
            // 232 to 252; each wider read happens only if enough bits remain.
            if (pos + 5 <= bitSource.size) {
                int fiveBits = readBits(bitSource, pos, 5);
                if (fiveBits >= 5 && fiveBits < 16) {
                    isIso = true;
                } else if (pos + 7 > bitSource.size) {
                    isIso = false;
                } else {
                    int sevenBits = readBits(bitSource, pos, 7);
                    if (sevenBits >= 64 && sevenBits < 116) {
                        isIso = true;
                    } else if (pos + 8 > bitSource.size) {
                        isIso = false;
                    } else {
                        int eightBits = readBits(bitSource, pos, 8);
                        isIso = eightBits >= 232 && eightBits < 253;
                    }
                }
            } else {
                isIso = false;
            }

            if (!isIso) {
                // The same latches as in alphanumeric mode apply, except that padding here
                // switches back to alphanumeric.
                if (hasNoSetBits(state.position)) {
                    // 切换到数字模式
                    state.addOffset(3);
                    state.mode = EncodingState.Mode.NUMERIC;
                } else if (isPadding(state.position)) {
                    // 切换到字母数字模式
                    if (state.position + 5 < bitSource.size) {
                        state.addOffset(5);
                    } else {
                        state.position = bitSource.size;
                    }
                    state.mode = EncodingState.Mode.ALPHA;
                }
                return new SegmentResult(null, false);
            }

            // 解码一个字符
            int start = state.position;
            int fiveBits = readBits(bitSource, start, 5);
            CharResult currentChar;
            if (fiveBits == 15) {
                currentChar = new CharResult(start + 5, '$');
            } else if (fiveBits >= 5 && fiveBits < 15) {
                currentChar = new CharResult(start + 5, (char) (fiveBits + 48 - 5));
            } else {
                int sevenBits = readBits(bitSource, start, 7);
                if (sevenBits >= 64 && sevenBits < 90) {
                    // 7-bit values 64 to 89 add 1 for A to Z, and 90 to 115 add 7 for a to z, e.g.
                    // 64 gives 'A' and 90 gives 'a'.
                    currentChar = new CharResult(start + 7, (char) (sevenBits + 1));
                } else if (sevenBits >= 90 && sevenBits < 116) {
                    currentChar = new CharResult(start + 7, (char) (sevenBits + 7));
                } else {
                    int ascii;
                    // 8-bit values 232 to 252 map to the listed ASCII codes; any other value
                    // raises the error from DecodeError.create.
                    switch (readBits(bitSource, start, 8)) {
                        case 232: ascii = 33; break;
                        case 233: ascii = 34; break;
                        case 234: ascii = 37; break;
                        case 235: ascii = 38; break;
                        case 236: ascii = 39; break;
                        case 237: ascii = 40; break;
                        case 238: ascii = 41; break;
                        case 239: ascii = 42; break;
                        case 240: ascii = 43; break;
                        case 241: ascii = 44; break;
                        case 242: ascii = 45; break;
                        case 243: ascii = 46; break;
                        case 244: ascii = 47; break;
                        case 245: ascii = 58; break;
                        case 246: ascii = 59; break;
                        case 247: ascii = 60; break;
                        case 248: ascii = 61; break;
                        case 249: ascii = 62; break;
                        case 250: ascii = 63; break;
                        case 251: ascii = 95; break;
                        case 252: ascii = 32; break;
                        default: throw rethrowUnchecked(DecodeError.create());
                    }
                    currentChar = new CharResult(start + 8, (char) ascii);
                }
            }

            state.position = currentChar.position;
            if (currentChar.symbol == '$') {
                // 是终止符
                return new SegmentResult(new DecodeResult(state.position, buffer.toString()), true);
            }
            // 追加字符
            buffer.append(currentChar.symbol);
        }
    }

    /**
     * 检查从指定位置起的3位是否全为0
     */
    public final boolean hasNoSetBits(int pos) {
        int end = pos + 3;
        // Fewer than 3 remaining bits never count as a numeric latch.
        if (end > bitSource.size) {
            return false;
        }
        for (; pos < end; pos++) {
            if (bitSource.get(pos)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从指定位置读取若干位，按高位在前组成整数
     */
    public static int readBits(BitRow bits, int pos, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            if (bits.get(pos + i)) {
                // Bits are read most significant first, e.g. 1,0,1 with count 3 gives 4|1 = 5.
                value |= 1 << count - i - 1;
            }
        }
        return value;
    }

    /**
     * Instance shortcut for readBits over this decoder's bitSource.
     */
    public int readBitsAt(int pos, int count) {
        return readBits(bitSource, pos, count);
    }

    // 原样抛出异常，不受检查异常声明限制
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked Throwable is thrown
        // without a throws clause; the method never returns, and its return type lets callers
        // write throw.
        throw (T) thrown;
    }
}
