package unnamed;

/**
 * Addresses of the app's server. They are plain fields so a run can point them at a stand-in.
 */
public class AppConfig {
	public static String defaultHeartUrl = "http://m.browser.example/api/heart.jsp";
	public static String updateUrl = "http://m.browser.example/api/confol.jsp?name=";
	public static String backupUrl = "http://m.browser.example/bookmark/backup.jsp";
	public static String oauthCallbackUrl = "http://m.browser.example/api/wxlogin.jsp";
	public static String baseUrl = "http://m.browser.example/home/index.jsp";
	public static String defaultUrl = "http://m.browser.example/dl/index.jsp";
	public static String SHARE_CALLBACK_URL = "http://m.browser.example/api/sharecallback.jsp";
	public static String normalTextUrlPrefix = "http://m.browser.example/";
	public static String sitePrefix = "http://home.example/tenword/";
}
