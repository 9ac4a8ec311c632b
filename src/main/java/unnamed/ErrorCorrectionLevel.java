/*
 * Four error correction levels. forBits maps a two-bit value through FOR_BITS, so 0 gives M, 1
 * gives L, 2 gives H and 3 gives Q; any other value throws IllegalArgumentException.
 */
package unnamed;

public enum ErrorCorrectionLevel {
  L(1),
  M(0),
  Q(3),
  H(2);

  public static final ErrorCorrectionLevel[] FOR_BITS = {
    M, L, H, Q
  };

  ErrorCorrectionLevel(int bits) {
  }

  public static ErrorCorrectionLevel forBits(int bits) {
    if (bits < 0 || bits >= FOR_BITS.length) {
      throw new IllegalArgumentException();
    }
    return FOR_BITS[bits];
  }
}
