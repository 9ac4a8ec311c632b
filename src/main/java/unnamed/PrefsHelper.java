package unnamed;

/**
 * Reads the online settings held in UrlRewriter.config, the "sites" file from the server.
 */
public class PrefsHelper {
	public static String getString(String key, String defaultValue) {
		return UrlRewriter.config.optString(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return UrlRewriter.config.optInt(key, defaultValue);
	}

	public static String getHost() {
		return getString("sdomain", "home.example");
	}
}
