/*
 * Holds an integer value together with minimum and maximum bounds. Both bounds must lie in 0..10.
 */
package unnamed;

public final class DimensionRange extends IntHolder {
    public final int minValue;
    public final int maxValue;

    public DimensionRange(final int value, final int minValue, final int maxValue) throws NotFoundException {
        super(value);
        // Only the bounds are checked, not the value or whether min is at most max. For example,
        // (5, 3, 11) throws, while (20, 8, 2) is accepted.
        if (minValue < 0 || minValue > 10 || maxValue < 0 || maxValue > 10) {
            throw NotFoundException.getInstance();
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
