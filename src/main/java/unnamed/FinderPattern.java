/*
 * A ResultPoint that also carries the module size estimated when the point was found.
 */
package unnamed;

public final class FinderPattern extends ResultPoint {

    public final float estimatedModuleSize;

    public FinderPattern(float posX, float posY, float estimatedModuleSize) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
    }
}
