/*
 * Holds a fixed default reader mode, NORMAL, that cannot be reassigned.
 */
package unnamed;

public final class ModeHolder {

	/** mode */
	public final ReaderMode defaultMode = ReaderMode.NORMAL;

}
