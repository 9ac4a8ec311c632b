/*
 * Holds static state for the browser UI that the whole process shares: the main activity, pending
 * download details, the current page and link, the user agent, the retry and intercept counters,
 * and sets of URLs and schemes. reset returns these fields to their starting values. It also nulls
 * every slot of BrowserWindows.webViews and recycles and nulls every TabManager thumbnail, so
 * after a reset those arrays no longer reference any WebView or bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.webview.MyWebView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BrowserState {

	public static MainActivity mainActivity = null;
	/**
	 * Ids of the bookmarks that are currently checked; reset clears this set in place.
	 */
	public static HashSet<Integer> checkedBookmarkIds = new HashSet<Integer>();
	
	public static String pendingMimeType = null;
	public static String pendingDownloadUrl = null;
	/**
	 * -1 here and in the icon and bookmark fields is the same value reset() restores.
	 */
	public static long pendingContentLength = -1;
	
	public static String currentUrl = null;
	public static int currentType = 0;
	public static String currentTitle = null;
	public static String currentExtra = null;

    public static ValueCallback<Uri> filePathCallback;
	
	public static int currentIconId = -1;
	public static int currentBookmarkId = -1;
	public static int currentBookmarkPosition = -1;
	
	public static String linkUrl = null;

	public static boolean selectTextFailed = false;
	public static String userAgent = null;
    public static int retryCount = 0;
    public static int interceptCount = 0;

    public static Set<String> forbiddenDownloads = new HashSet<String>();
    public static Set<String> blockedUrls = new HashSet<String>();
    public static Map<String, String[]> schemeAppNames = new ConcurrentHashMap<String, String[]>();

	public static void reset(){
		for (int i=0;i<BrowserWindows.webViews.length;i++){
			BrowserWindows.webViews[i] = null;
		}
        filePathCallback=null;		
		mainActivity = null;
		checkedBookmarkIds.clear();
		for (int i=0;i<TabManager.thumbnails.length;i++){
			Bitmap b = TabManager.thumbnails[i];
			// Each bitmap goes to AppHelper.recycleBitmap before its slot is nulled.
			AppHelper.recycleBitmap(b);
			TabManager.thumbnails[i] = null;
		}
		
		pendingMimeType = null;
		pendingDownloadUrl = null;
		pendingContentLength = -1;
		currentUrl = null;
		currentType = 0;
		currentTitle = null;
		currentExtra = null;
		currentIconId = -1;
		currentBookmarkId = -1;
		currentBookmarkPosition = -1;
		linkUrl = null;
		selectTextFailed = false;
		userAgent = null;
        retryCount = 0;
        // These three collections are replaced with new instances rather than cleared, so a
        // reference taken before reset keeps the old contents.
        forbiddenDownloads = new HashSet<String>();
        blockedUrls = new HashSet<String>();
        schemeAppNames = new ConcurrentHashMap<String, String[]>();
	}
	
}
