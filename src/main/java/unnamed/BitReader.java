/*
 * Reads big-endian bit fields of up to 32 bits from a byte array, most significant bit first,
 * using a byte index and a bit offset within that byte as the cursor.
 */
package unnamed;

public final class BitReader {
	public final byte[] data;
	public int bytePos;
	public int bitPos;

	public BitReader(byte[] data) {
		this.data = data;
	}

	public int bitsLeft() {
		return 8 * (data.length - bytePos) - bitPos;
	}

	/**
	 * Example: with bitPos 4 and numBits 6, the low 4 bits of the current byte are read first,
	 * then the top 2 bits of the next byte, which leaves bitPos at 2.
	 */
	public int readBits(int numBits) {
		if (numBits <= 0 || numBits > 32 || numBits > bitsLeft()) {
			throw new IllegalArgumentException(String.valueOf(numBits));
		}
		int res = 0;
		int bitOffset = bitPos;
		if (bitOffset > 0) {
			int bitsLeft = 8 - bitOffset;
			int toRead = numBits < bitsLeft ? numBits : bitsLeft;
			int bitsToNotRead = bitsLeft - toRead;
			int mask = (255 >> 8 - toRead) << bitsToNotRead;
			res = (data[bytePos] & mask) >> bitsToNotRead;
			numBits -= toRead;
			bitPos += toRead;
			if (bitPos == 8) {
				bitPos = 0;
				bytePos++;
			}
		}
		if (numBits > 0) {
			while (numBits >= 8) {
				res = (res << 8) | (data[bytePos] & 255);
				bytePos++;
				numBits -= 8;
			}
			if (numBits > 0) {
				int bitsToNotRead = 8 - numBits;
				int mask = (255 >> bitsToNotRead) << bitsToNotRead;
				res = (res << numBits) | ((data[bytePos] & mask) >> bitsToNotRead);
				bitPos += numBits;
			}
		}
		return res;
	}
}
