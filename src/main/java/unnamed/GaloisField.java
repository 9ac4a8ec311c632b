package unnamed;

/**
 * This class contains utility methods for performing mathematical operations over
 * the Galois Fields. Operations use a given primitive polynomial in calculations.
 *
 */
public final class GaloisField {

  public static final GaloisField AZTEC_DATA_12 = new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
  public static final GaloisField AZTEC_DATA_10 = new GaloisField(0x409, 1024, 1); // x^10 + x^3 + 1
  public static final GaloisField AZTEC_DATA_6 = new GaloisField(0x43, 64, 1); // x^6 + x + 1
  public static final GaloisField AZTEC_PARAM = new GaloisField(0x13, 16, 1);  // x^4 + x + 1
  /**
   * QR_CODE解码有限域
   */
  public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(0x11D, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
  /**
   * DATA_MATRIX_FIELD_256有限域
   */
  public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(0x12D, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1

    public static final GaloisField QR_CODE_FIELD = QR_CODE_FIELD_256;

    public static final GaloisField AZTEC_FIELD = AZTEC_DATA_6;


    /**
     * 有限域的大小 For QR code, this is 256
     */
    public final int size;
    /**
     * 本原多项式 For QR code = 0x011D, so 2^8 + 2^4 + 2^3 + 2^2 + 1
     */
    public final int primitivePoly;
    /**
     * 使用本原多项式确定的指数表
     */
    public final int[] expTable;
    /**
     * 对数表, 指数表的逆
     */
    public final int[] logTable;
    /**
     * 零多项式
     */
    public final GenericGFPoly zeroPoly;
    /**
     * 常数1多项式
     */
    public final GenericGFPoly onePoly;
    /**
     * 生成元基数
     */
    public final int generatorBase;

  /**
   * 构造一个有限域
   * @param primitivePoly 是 本原多项式 For QR code = 0x011D
   * @param size 是 see {@link #size}
   * @param b 是 see {@link #generatorBase}
   */
  public GaloisField(int primitivePoly, int size, int b) {
    this.primitivePoly = primitivePoly;
    this.size = size;
    this.generatorBase = b;
    
    expTable = new int[size];
    logTable = new int[size];
    int x = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      // Example for GF(16) with poly 0x13: x goes 1, 2, 4, 8, then reaches 16. Since 16 ≥ 16, x
      // becomes 16^0x13 = 3, so expTable[4] = 3.
      x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
      if (x >= size) {
        x ^= primitivePoly;
        // Masking keeps x within 0 to size-1.
        x &= size-1;
      }
    }

    // Powers repeat after size-1 steps, so only size-1 entries are logged and expTable[size-1] is
    // not mapped back.
    for (int i = 0; i < size-1; i++) {
      logTable[expTable[i]] = i;
    }

    // logTable[0] == 0 but this should never be used
    zeroPoly = new GenericGFPoly(this, new int[]{ 0 });
    onePoly = new GenericGFPoly(this, new int[]{ 1 });
  }

  /**
   * 求乘法逆元
   * @param a 非零元素
   * @return a的乘法逆元
   */
  public int inverse(int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }
    // a times alpha^(size-1-log a) equals alpha^(size-1), which is 1. In GF(16), inverse(2) =
    // expTable[14].
    return expTable[size - logTable[a] - 1];
  }

  /**
   * 两个元素相乘
   * @param a 元素
   * @param b 元素
   * @return 乘积
   */
  public int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    // Exponents add modulo size-1. In GF(16), 8*2 = expTable[(3+1)%15] = 3.
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }

  /**
   * 构造单项式 coefficient * x^degree
   * @return 单项式
   */
  public GenericGFPoly buildMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return zeroPoly;
    }
    // Index 0 holds the highest-degree coefficient, so all other entries stay zero.
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new GenericGFPoly(this, coefficients);
  }

    /**
     * 有限域元素相加减(按位异或)
     * @param a 元素
     * @param b 元素
     * @return 和/差
     */
    public static int addOrSubtract(int a, int b) {
    // The field has characteristic 2, so adding and subtracting are both XOR.
    return a ^ b;
  }

  @Override
  public String toString() {
    return "GF(0x" + Integer.toHexString(primitivePoly) + ',' + size + ')';
  }
}
