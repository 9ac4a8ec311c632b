/*
 * Holds a bit matrix together with an array of result points, both set once at construction.
 */
package unnamed;

public class DecodeResult {

	public final BitMatrix rawResult;
	public final ResultPoint[] resultPoints;

	public DecodeResult(BitMatrix rawResult, ResultPoint[] resultPoints) {
		this.rawResult = rawResult;
		this.resultPoints = resultPoints;
	}
}
