package unnamed;

import java.util.Map;

/**
 * Implementations of this interface can decode an image of a barcode in some format.
 * The decoder may optionally receive hints from the caller.
 *
 */
public interface BarcodeReader {

	/**
	 * Locates and decodes a barcode in some format within an image.
	 * 
	 * @param image image of barcode to decode
	 * @param hints decoding hints
	 * @return the decoded result
	 */
	Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints);

	/**
	 * Resets any internal state the implementation has after a decode, to prepare it
	 * for reuse.
	 */
	void reset();

}
