/*
 * Exception for a barcode that could not be found. getNotFoundInstance returns a fresh exception
 * when isStackTrace is set, and otherwise one shared instance whose stack trace is emptied.
 */
package unnamed;

public final class NotFoundException extends ReaderException {

  /**
   * Reusing this one instance avoids building a new exception for every failed attempt.
   */
  public static final NotFoundException INSTANCE = new NotFoundException();
  static {
    // The shared instance carries no stack trace
    INSTANCE.setStackTrace(NO_TRACE);
  }

  public NotFoundException() {
  }

  public NotFoundException(Throwable throwable) {
    super(throwable);
  }

  public static NotFoundException getNotFoundInstance() {
    return isStackTrace ? new NotFoundException() : INSTANCE;
  }
}
