/*
 * Decodes the six-digit middle of a UPC-E code, where each digit may appear in L or G form. The
 * six parity choices form a mask that selects both the number system (0 or 1) and the check digit,
 * so the result is eight characters. The end guard is six elements that start on an unset module.
 * The checksum is verified by expanding the code to its twelve-digit UPC-A form.
 */
package unnamed;

public final class UPCEReader extends UPCEANReader {

    public static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};
    /**
     * Each entry is a six-bit mask of which digits were read in G form, with the first digit as
     * bit 5. Example: 56 = 0b111000 means the first three digits were G, which gives number system
     * 0 and check digit 0.
     */
    public static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {{56, 52, 50, 49, 44, 38, 35, 42, 41, 37}, {7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};


    /**
     * These counters are reused on every call, so decodeMiddle is not meant for concurrent use on
     * one instance.
     */
    public final int[] counters = new int[4];

    @Override
    public int decodeMiddle(BitRow row, int[] startRange, StringBuilder result) throws
                                                                                PreallocatedException {
        final int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.size;
        int rowOffset = startRange[1];

        int lgPatternFound = 0;
        // Reads up to six digits and stops early if the row runs out. After each digit, rowOffset
        // moves past the total width of its four runs.
        for (int x = 0; x < 6 && rowOffset < end; x++) {
            int bestMatch = decodeDigit(row, counters, rowOffset, UPCEANReader.L_AND_G_PATTERNS);
            // Taking the index mod 10 turns G indexes 10 to 19 back into digits 0 to 9.
            result.append((char) ('0' + bestMatch % 10));
            for (int counter : counters) {
                rowOffset += counter;
            }
            if (bestMatch >= 10) {
                lgPatternFound |= 1 << 5 - x;
            }
        }
        for (int numSys = 0; numSys <= 1; numSys++) {
            for (int d = 0; d < 10; d++) {
                if (lgPatternFound == NUMSYS_AND_CHECK_DIGIT_PATTERNS[numSys][d]) {
                    // On a match the number system is put in front and the check digit at the end.
                    // Example: mask 7 gives number system 1 and check digit 0. A mask that matches
                    // no entry throws.
                    result.insert(0, (char) ('0' + numSys));
                    result.append((char) ('0' + d));
                    return rowOffset;
                }
            }
        }
        throw PreallocatedException.INSTANCE;
    }

    @Override
    public int[] findGuardAt(BitRow row, int endStart) {
        // The end guard is searched for starting with an unset module, right where the last digit
        // ends.
        return findGuardPattern(row, endStart, true, MIDDLE_END_PATTERN);
    }


    @Override
    public boolean checkChecksum(String s) throws NotFoundException {
        // The sixth middle digit chooses where the zeros go in the expansion. Example: "01234565"
        // has middle digits 123456 and last digit 6, so the default branch builds "0" + "12345" +
        // "0000" + "6" and appends the check digit, giving "012345000065".
        char[] chars = new char[6];
        s.getChars(1, 7, chars, 0);
        StringBuilder buffer = new StringBuilder(12);
        buffer.append(s.charAt(0));

        char lastChar = chars[5];
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                buffer.append(chars, 0, 2);
                buffer.append(lastChar);
                buffer.append("0000");
                buffer.append(chars, 2, 3);
                break;
            case '3':
                buffer.append(chars, 0, 3);
                buffer.append("00000");
                buffer.append(chars, 3, 2);
                break;
            case '4':
                buffer.append(chars, 0, 4);
                buffer.append("00000");
                buffer.append(chars[4]);
                break;
            default:
                buffer.append(chars, 0, 5);
                buffer.append("0000");
                buffer.append(lastChar);
        }

        // The check digit is appended only when the input has at least eight characters.
        if (s.length() >= 8) {
            buffer.append(s.charAt(7));
        }
        return super.checkChecksum(buffer.toString());
    }

    @Override
    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

}
