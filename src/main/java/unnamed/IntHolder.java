/*
 * Abstract base that holds a single int, set once through the subclass constructor and never
 * changed afterwards.
 */
package unnamed;

public abstract class IntHolder {
  public final int value;

  public IntHolder(final int value) {
      this.value = value;
  }
}
