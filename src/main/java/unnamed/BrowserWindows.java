package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.util.DLApp;
import com.talsaro.browser.webview.MyWebView;

/**
 * The windows: one web view per slot, as many slots as TabManager keeps thumbnails.
 */
public class BrowserWindows {
	public static MyWebView[] webViews = new MyWebView[9];

	/**
	 * Creates a window with the app's clients and settings and starts loading url in it.
	 */
	public static MyWebView createWebView(MainActivity activity, String url) {
		MyWebView view = new MyWebView(activity);
		WebViewUtil.applyDefaultSettings(view.getSettings());
		WebViewUtil.initWebView(view);
		view.setWebViewClient(new BrowserWebViewClient());
		view.setWebChromeClient(new BrowserChromeClient());
		view.setOnLongClickListener(new ImageLongClickListener());
		view.setDownloadListener(new DownloadHandler(view));
		view.loadUrl(url);
		return view;
	}

	public static void applyTextSize(WebSettings settings, WebSettings.TextSize size) {
		settings.setTextSize(size);
	}

	public static int getTabIndex(MyWebView view) {
		for (int i = 0; i < webViews.length; i++) {
			if (webViews[i] == view) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The first open window other than slot exclude, or slot 0 when there is none.
	 */
	public static int findWebViewIndex(int exclude) {
		for (int i = 0; i < webViews.length; i++) {
			if (i != exclude && webViews[i] != null) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * True for the window the main screen shows; only it drives the toolbar and panels.
	 */
	public static boolean isShownWindow(MyWebView view) {
		MainActivity activity = BrowserState.mainActivity;
		return activity != null && view != null && activity.webView == view;
	}

	/**
	 * True when the window holds the start page, which the home panel stands for.
	 */
	public static boolean isStartPage(MyWebView view) {
		return view.isLocalPage();
	}

	/**
	 * True once the window's loading has finished, from the progress its chrome client keeps.
	 */
	public static boolean isLoadFinished(MyWebView view) {
		return view.getProg() >= 100;
	}

	/**
	 * Any window serves for the cache, which all windows share.
	 */
	public static WebView getWebView() {
		for (MyWebView view : webViews) {
			if (view != null) {
				return view;
			}
		}
		return new WebView(DLApp.appContext);
	}

	/**
	 * Stops loading in every window.
	 */
	public static void reset() {
		for (MyWebView view : webViews) {
			if (view != null) {
				view.stopLoading();
			}
		}
	}
}
