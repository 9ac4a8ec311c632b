/*
 * A checked exception carrying only a message.
 */
package unnamed;

public final class DecodeException extends Exception {
    public DecodeException(final String message) { super(message); }
}
