/*
 * Mutable holder for a single string.
 */
package unnamed;

public class StringHolder {
	public String text;
	public StringHolder(String text) {
		this.text = text;
	}
}
