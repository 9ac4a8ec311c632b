package unnamed;

/**
 * Whether pages are browsed without being recorded in the history.
 */
public class PrivateBrowsing {
	public static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}
}
