/*
 * Decodes the eight digits of an EAN-8 row: four digits, then the middle guard, then four more
 * digits. It returns the pixel offset just past the last digit it read.
 */
package unnamed;

public final class Ean8Reader extends UPCEANReader {

	public final int[] counters = new int[4];

	@Override
	public int decodeMiddle(BitRow row,
			int[] startRange,
			StringBuilder result) throws PreallocatedException {

		int[] counters = this.counters;

		counters[0] = 0;
		counters[1] = 0;
		counters[2] = 0;
		counters[3] = 0;
		int end = row.size;
		int rowOffset = startRange[1];

		// The loop stops early if the row ends, so fewer than four digits may be appended.
		for (int x = 0; x < 4 && rowOffset < end; x++) {
			int bestMatch = decodeDigit(row, counters, rowOffset, L_PATTERNS);
			result.append((char) ('0' + bestMatch));
			// Adding up the digit's bar and space widths moves past that digit; for example,
			// widths 2,1,3,1 advance rowOffset by 7.
			for (int counter : counters) {
				rowOffset += counter;
			}
		}

		// Element [1] of the guard range is where the guard ends, so the second half starts there.
		rowOffset = findGuardPattern(row, rowOffset, true, MIDDLE_PATTERN)[1];

		for (int x = 0; x < 4 && rowOffset < end; x++) {
			int bestMatch = decodeDigit(row, counters, rowOffset, L_PATTERNS);
			result.append((char) ('0' + bestMatch));
			for (int counter : counters) {
				rowOffset += counter;
			}
		}

		return rowOffset;
	}

	@Override
	public BarcodeFormat getBarcodeFormat() {
		return BarcodeFormat.EAN_8;
	}

}
