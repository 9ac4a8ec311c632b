package unnamed;

/**
 * Decode result that also carries mirror, dataMask and ecLevel, all fixed at construction.
 */
public final class MaskedData extends DecodeResult {

    public final boolean mirror;
    public final int dataMask;
    public final int ecLevel;

    public MaskedData(BitMatrix bitMatrix, ResultPoint[] resultPointArr, boolean z, int i, int i2) {
        super(bitMatrix, resultPointArr);
        this.mirror = z;
        this.dataMask = i;
        this.ecLevel = i2;
    }
}
