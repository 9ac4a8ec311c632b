/*
 * Base checked exception for decoding failures. fillInStackTrace is overridden to record nothing,
 * which makes instances cheap to create and reuse. IS_TEST_RUN is true when the surefire test
 * class path system property is set.
 */
package unnamed;

public abstract class ReaderException extends Exception {
    public static final boolean IS_TEST_RUN = System.getProperty("surefire.test.class.path") != null;
    public static final StackTraceElement[] EMPTY_STACK_TRACE = {};

    public ReaderException() {
    }

    public ReaderException(Throwable cause) {
        super(cause);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }

}
