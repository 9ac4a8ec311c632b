/*
 * A DecodeResult that also records whether the grid was mirrored and the dataMask and ecLevel
 * integers, all fixed at construction.
 */
package unnamed;

public final class MaskedData extends DecodeResult {

    public final boolean mirror;
    public final int dataMask;
    public final int ecLevel;

    public MaskedData(BitMatrix bitMatrix, ResultPoint[] points, boolean mirror, int dataMask, int ecLevel) {
        super(bitMatrix, points);
        this.mirror = mirror;
        this.dataMask = dataMask;
        this.ecLevel = ecLevel;
    }
}
