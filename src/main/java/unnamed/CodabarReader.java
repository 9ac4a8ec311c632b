/*
 * Decodes one row of a Codabar barcode. decodeRow turns the row into alternating white/black run
 * lengths in counters, then looks at odd positions for a start character, reading 7-element
 * characters every 8 runs with decodePattern until a second start/end character appears. The
 * characters read are then rechecked against narrow/wide width bands averaged over the whole
 * symbol, and only then mapped through ALPHABET. Each decodeRow call resets and refills the
 * counters, counterCount and result fields, and addCounter and decodePattern work on that shared
 * state during the call.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

public final class CodabarReader extends OneDReader {

    /**
     * Index i here is the character for entry i of CODE_VALUES; decodePattern returns such an
     * index.
     */
    public static final char[] ALPHABET = "0123456789-$:/.+ABCD".toCharArray();
    public static final char[] START_END_CHARS;
    /**
     * Each entry is a 7-bit narrow/wide pattern, with the first element in the highest bit and a
     * set bit meaning wide, as built by decodePattern.
     */
    public static final int[] CODE_VALUES = new int[]{3, 6, 9, 96, 18, 66, 33, 36, 48, 72, 12, 24, 69, 81, 84, 21, 26, 41, 11, 14};
    public final StringBuilder result = new StringBuilder(20);
    /**
     * Run lengths of the current row, starting with a white run; addCounter grows the array when
     * needed.
     */
    public int[] counters = new int[80];
    public int counterCount = 0;

    static {
        START_END_CHARS = new char[]{'A', 'B', 'C', 'D'};
    }

    @Override
    public Result decodeRow(int rowNumber, BitArrayRow row, Map<DecodeHintType, ?> hints) throws DecodeErrors {
        // Both fields carry over from the previous call, so they are cleared first.
        Arrays.fill(this.counters, 0);
        this.counterCount = 0;
        int start = row.getNextUnset(0);
        int end = row.size;
        if (start >= end) {
            throw DecodeErrors.NOT_FOUND;
        }
        // The scan starts on the first white pixel, so the first counter holds the white run
        // before the first bar.
        boolean isWhite = true;
        int counter = 0;
        // A pixel matching the current colour lengthens the run; a colour change stores the run
        // and starts a new one of length 1.
        for (int i = start; i < end; i++) {
            if (row.get(i) != isWhite) {
                counter++;
            } else {
                addCounter(counter);
                isWhite = !isWhite;
                counter = 1;
            }
        }
        // The last run is stored even though no colour change ends it.
        addCounter(counter);
        // Odd indices are bars, because index 0 is the leading white run.
        int patternStart = 1;
        while (patternStart < this.counterCount) {
            int charOffset = decodePattern(patternStart);
            // Not a start/end character here, so move two runs on to the next bar.
            if (charOffset == -1 || !contains(START_END_CHARS, ALPHABET[charOffset])) {
                patternStart += 2;
            } else {
                int patternSize = 0;
                int j = patternStart;
                while (j < patternStart + 7) {
                    patternSize += this.counters[j];
                    j++;
                }
                // Quiet zone: the white run before the start character must be at least half its
                // width, so 7 runs summing to 40 need 20 white. A character at index 1, right
                // after the leading white, is exempt.
                if (patternStart == 1 || this.counters[patternStart - 1] >= patternSize / 2) {
                    this.result.setLength(0);
                    int c;
                    int patternStart2 = patternStart;
                    while (true) {
                        c = decodePattern(patternStart2);
                        if (c != -1) {
                            // For now result holds ALPHABET indices; they become characters only
                            // after the width check.
                            this.result.append((char) c);
                            // Seven elements plus the gap after them make eight runs per
                            // character.
                            patternStart2 += 8;
                            // Stops at a second start/end character (the first is the start
                            // itself) or when the runs are used up; a failed decodePattern on any
                            // character rejects the row.
                            if (this.result.length() > 1 && contains(START_END_CHARS, ALPHABET[c])) {
                                break;
                            } else if (patternStart2 >= this.counterCount) {
                                break;
                            }
                        } else {
                            throw DecodeErrors.NOT_FOUND;
                        }
                    }
                    // patternStart2 now points one past the gap after the last character, so
                    // offset -1 is the white after it and -8..-2 are its seven elements.
                    int whiteSpaceAfterEnd = this.counters[patternStart2 - 1];
                    int patternSize2 = 0;
                    for (j = -8; j < -1; j++) {
                        patternSize2 += this.counters[patternStart2 + j];
                    }
                    // Unless the symbol reached the end of the row, the trailing white must be at
                    // least half the last character's width.
                    if (patternStart2 < this.counterCount && whiteSpaceAfterEnd < patternSize2 / 2) {
                        throw DecodeErrors.NOT_FOUND;
                    }
                    // Slots: 0 narrow bar, 1 narrow space, 2 wide bar, 3 wide space; counts sums
                    // the widths and counters counts the elements in each slot.
                    int[] counts = new int[]{0, 0, 0, 0};
                    int[] counters = new int[]{0, 0, 0, 0};
                    int resultLen = this.result.length();
                    int patternStart3 = patternStart;
                    int pos = 0;
                    while (true) {
                        int pattern = CODE_VALUES[this.result.charAt(pos)];
                        for (int i2 = 6; i2 >= 0; i2--) {
                            // Bit 0 of the pattern is element 6, so reading from element 6 down
                            // while shifting right pairs each element with its bit. The bit picks
                            // narrow or wide and the index parity picks bar or space.
                            int pos2 = ((pattern & 1) << 1) + (i2 & 1);
                            counts[pos2] = counts[pos2] + this.counters[patternStart3 + i2];
                            counters[pos2] = counters[pos2] + 1;
                            pattern >>= 1;
                        }
                        if (pos >= resultLen - 1) {
                            break;
                        }
                        patternStart3 += 8;
                        pos++;
                    }
                    float[] minimumLengths = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
                    float[] maximumLengths = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
                    for (pos = 0; pos < 2; pos++) {
                        minimumLengths[pos] = 0.0f;
                        // The narrow/wide boundary is the mean of the two averages; it becomes the
                        // wide minimum and the narrow maximum, and the narrow minimum stays 0.
                        // Narrow bars averaging 2 and wide bars averaging 6 put it at 4.
                        minimumLengths[pos + 2] = ((((float) counts[pos]) / ((float) counters[pos])) + (((float) counts[pos + 2]) / ((float) counters[pos + 2]))) / 2.0f;
                        maximumLengths[pos] = minimumLengths[pos + 2];
                        // The wide maximum is twice the wide sum plus 1.5, divided by the element
                        // count: a wide sum of 60 over 10 elements gives 12.15.
                        maximumLengths[pos + 2] = ((counts[pos + 2] * 2.0f) + 1.5f) / ((float) counters[pos + 2]);
                    }
                    int patternStart4 = patternStart;
                    pos = 0;
                    while (true) {
                        int pattern = CODE_VALUES[this.result.charAt(pos)];
                        for (int i3 = 6; i3 >= 0; i3--) {
                            int pos2 = ((pattern & 1) << 1) + (i3 & 1);
                            int indexCounter = this.counters[patternStart4 + i3];
                            // Any element outside its slot's band rejects the whole row.
                            if (((float) indexCounter) < minimumLengths[pos2] || ((float) indexCounter) > maximumLengths[pos2]) {
                                throw DecodeErrors.NOT_FOUND;
                            }
                            pattern >>= 1;
                        }
                        if (pos >= resultLen - 1) {
                            break;
                        }
                        patternStart4 += 8;
                        pos++;
                    }
                    for (int index = 0; index < this.result.length(); index++) {
                        // Turns the stored indices into their characters.
                        this.result.setCharAt(index, ALPHABET[this.result.charAt(index)]);
                    }
                    char startchar = this.result.charAt(0);
                    if (!contains(START_END_CHARS, startchar)) {
                        throw DecodeErrors.NOT_FOUND;
                    }
                    char endchar = this.result.charAt(this.result.length() - 1);
                    if (!contains(START_END_CHARS, endchar)) {
                        throw DecodeErrors.NOT_FOUND;
                    } else if (this.result.length() > 3) {
                        // Start and end characters are removed unless the RETURN_CODABAR_START_END
                        // hint is present.
                        if (hints == null || !hints.containsKey(DecodeHintType.RETURN_CODABAR_START_END)) {
                            this.result.deleteCharAt(this.result.length() - 1);
                            this.result.deleteCharAt(0);
                        }
                        int runningCount = 0;
                        // left is the total width of the runs before the start character, measured
                        // from the first white pixel where the scan began, not from pixel 0.
                        for (pos = 0; pos < patternStart; pos++) {
                            runningCount += this.counters[pos];
                        }
                        float left = runningCount;
                        int lastCounter = patternStart2 - 1;
                        // right adds runs up to the last character's final bar, leaving out the
                        // gap and the trailing white.
                        while (patternStart < lastCounter) {
                            runningCount += this.counters[patternStart];
                            patternStart++;
                        }
                        float right = runningCount;
                        return new Result(this.result.toString(), null, new ResultPoint[]{new ResultPoint(left, (float) rowNumber), new ResultPoint(right, (float) rowNumber)}, BarcodeFormat.CODABAR);
                    } else {
                        throw DecodeErrors.NOT_FOUND;
                    }
                }
                // The start character failed the quiet-zone check, so try the next bar.
                patternStart += 2;
            }
        }
        throw DecodeErrors.NOT_FOUND;
    }

    /**
     * Linear search; a null array contains nothing.
     */
    public static boolean contains(char[] array, char key) {
        if (array != null) {
            for (char c : array) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void addCounter(int counter) {
        // After each store the array doubles once it is full, so the next call always has a free
        // slot.
        this.counters[this.counterCount] = counter;
        this.counterCount++;
        if (this.counterCount >= this.counters.length) {
            int[] temp = new int[(this.counterCount * 2)];
            System.arraycopy(this.counters, 0, temp, 0, this.counterCount);
            this.counters = temp;
        }
    }

    public final int decodePattern(int patternStart) {
        // The run after the seven elements must also exist, so a character that ends exactly at
        // the last counter is not read.
        int end = patternStart + 7;
        if (end >= this.counterCount) {
            return -1;
        }
        int[] theCounters = this.counters;
        int minBar = Integer.MAX_VALUE;
        int maxBar = 0;
        for (int j = patternStart; j < end; j += 2) {
            int value = theCounters[j];
            if (value < minBar) {
                minBar = value;
            }
            if (value > maxBar) {
                maxBar = value;
            }
        }
        // Bars and spaces get separate thresholds midway between their narrowest and widest, and
        // an element strictly above its threshold is wide. Bars 2,2,6,2 give threshold 4, so only
        // the third bar is wide.
        int barThreshold = (minBar + maxBar) / 2;
        int minSpace = Integer.MAX_VALUE;
        int maxSpace = 0;
        for (int j = patternStart + 1; j < end; j += 2) {
            int value = theCounters[j];
            if (value < minSpace) {
                minSpace = value;
            }
            if (value > maxSpace) {
                maxSpace = value;
            }
        }
        int spaceThreshold = (minSpace + maxSpace) / 2;
        // Starts one bit too high because the shift before each test comes first, putting element
        // 0 on bit 6.
        int bitMask = 128;
        int pattern = 0;
        for (int i = 0; i < 7; i++) {
            // even positions are bars, odd positions are spaces
            int threshold = (i & 1) == 0 ? barThreshold : spaceThreshold;
            bitMask >>= 1;
            if (theCounters[patternStart + i] > threshold) {
                pattern |= bitMask;
            }
        }
        // A pattern not found in CODE_VALUES gives -1.
        for (int i = 0; i < CODE_VALUES.length; i++) {
            if (CODE_VALUES[i] == pattern) {
                return i;
            }
        }
        return -1;
    }
}
