/*
 * Applies the setup that browser windows share. applyDefaultSettings turns on script, DOM storage,
 * zoom and the wide viewport, then reads the no-picture, no-stack and font-size settings;
 * initWebView accepts cookies and focuses the view.
 */
package unnamed;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings every browser window shares.
 */
public class WebViewUtil {
	public static void applyDefaultSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUserAgentString(FileDownloader.userAgent());
		// Both image calls read the same switch, so in no-picture mode images are both blocked and
		// not auto-loaded.
		settings.setLoadsImagesAutomatically(!SettingSwitches.isNoPic());
		settings.setBlockNetworkImage(SettingSwitches.isNoPic());
		settings.setSupportMultipleWindows(!SettingSwitches.isNoStack());
		BrowserWindows.applyTextSize(settings, AppHelper.getFontSize());
	}

	public static void initWebView(WebView view) {
		CookieManager.getInstance().setAcceptCookie(true);
		view.requestFocus();
	}
}
