/*
 * Reads a two-digit UPC/EAN extension from one row. It first finds the extension start guard and
 * tries the fallbackReader on that range. If that throws ReaderException, it decodes two digits
 * itself, checks them against their L/G parity, and returns the text with an issue-number metadata
 * entry. The scratch TextBuffer's builder and counters are reused across calls.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

public final class UpcEanExtensionReader {
    public static final int[] WEIGHTS = {1, 1, 2};
    public final TextBuffer scratch = new TextBuffer();
    public final DigitalDecoder fallbackReader = new DigitalDecoder();

    public Result decodeRow(final int rowNumber, final BitRow row, final int rowOffset)
            throws PreallocatedException {
        // WEIGHTS is passed as the guard pattern to find. Index 1 of the returned range is where
        // the digits start.
        final int[] extensionStartRange = UPCEANReader.findGuardPattern(row, rowOffset, false, WEIGHTS);
        try {
            return fallbackReader.decodeRow(rowNumber, row, extensionStartRange);
        } catch (final ReaderException ignored) {
            // continue
        }
        final StringBuilder builder = scratch.builder; builder.setLength(0);
        // The four counters receive bar widths from each decodeDigit call, and their sum advances
        // the offset.
        final int[] counters = scratch.values; counters[0] = counters[1] = counters[2] = counters[3] = 0;
        final int end = row.size;
        int rowOffset2 = extensionStartRange[1];
        int checkParity = 0;
        for (int x = 0; x < 2 && rowOffset2 < end; x++) {
            final int bestMatch = UPCEANReader.decodeDigit(row, counters, rowOffset2, UPCEANReader.L_AND_G_PATTERNS);
            // Match indexes 10 and above come from the G-parity set, so % 10 yields the digit.
            builder.append((char) ('0' + bestMatch % 10));
            for (final int counter : counters) {
                rowOffset2 += counter;
            }
            if (bestMatch >= 10) {
                // The first digit sets bit 1 and the second sets bit 0 when read with G parity.
                checkParity |= 1 << (1 - x);
            }
            // A separator bar and space follow the first digit only.
            if (x != 1) {
                // Read off separator if not last
                rowOffset2 = row.nextUnset(row.nextSet(rowOffset2));
            }
        }
        // The two-digit value mod 4 must equal the parity pattern. For "34", 34 % 4 = 2, so the
        // first digit must be G and the second L.
        if (builder.length() != 2 || Integer.parseInt(builder.toString()) % 4 != checkParity) {
            throw PreallocatedException.INSTANCE;
        }
        final String result = builder.toString();
        Map<ResultMetadataType,Object> extensionData = null;
        if (result.length() == 2) {
            extensionData = new EnumMap<>(ResultMetadataType.class);
            // The issue number is the parsed integer, so "05" is stored as 5.
            extensionData.put(ResultMetadataType.ISSUE_NUMBER, Integer.valueOf(result));
        }
        // The points are the middle of the start guard and the end offset of the second digit,
        // both on rowNumber.
        final Result decoded = new Result(
                result,
                null,
                new ResultPoint[]{
                        new ResultPoint((extensionStartRange[0] + extensionStartRange[1]) / 2.0f, rowNumber),
                        new ResultPoint(rowOffset2, rowNumber),
                },
                BarcodeFormat.UPC_EAN_EXTENSION
        );
        if (extensionData != null) {
            decoded.putAllMetadata(extensionData);
        }
        return decoded;
    }
}
