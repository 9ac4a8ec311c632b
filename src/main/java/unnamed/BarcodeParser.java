/*
 * Base for decoders that turn a luminance source into a bit matrix.
 */
package unnamed;

public abstract class BarcodeParser {

	public final LuminanceSource source;

	public BarcodeParser(LuminanceSource source) {
		this.source = source;
	}

	public abstract BitMatrix decode();
}
