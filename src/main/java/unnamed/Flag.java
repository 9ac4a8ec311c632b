/*
 * A mutable boolean box, false by default, that callers can share and flip.
 */
package unnamed;

public final class Flag {

    public boolean value;
}
