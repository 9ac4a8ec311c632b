/*
 * Receives points reported during detection; PatternFinder calls it for each new centre.
 */
package unnamed;

public interface PointCallback {
    void onPointFound(ResultPoint resultPoint);
}
