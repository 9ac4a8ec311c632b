/*
 * A ResultPointRef built from two ints that also carries a ResultPointInfo and a mutable count,
 * which starts at 0.
 */
package unnamed;

public final class StateHolder extends ResultPointRef {

    public final ResultPointInfo state;
    public int count;

    public StateHolder(int first, int second, ResultPointInfo state) {
        super(first, second);
        this.state = state;
    }
}
