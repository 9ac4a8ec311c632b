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
	public static HashSet<Integer> pendingIds = new HashSet<Integer>();
	
	public static String pendingUrl = null;
	public static String pendingTitle = null;
	/**
	 * -1 here and in the tab indices is the same value reset() restores.
	 */
	public static long lastTime = -1;
	
	public static String currentUrl = null;
	public static int currentIndex = 0;
	public static String currentTitle = null;
	public static String downloadPath = null;

    public static ValueCallback<Uri> filePathCallback;
	
	public static int tabIndexA = -1;
	public static int tabIndexB = -1;
	public static int tabIndexC = -1;
	
	public static String referrer = null;

	public static boolean isLoading = false;
	public static String lastError = null;
    public static int retryCount = 0;
    public static int interceptCount = 0;

    public static Set<String> visitedUrls = new HashSet<String>();
    public static Set<String> blockedUrls = new HashSet<String>();
    public static Map<String, String[]> urlCache = new ConcurrentHashMap<String, String[]>();

	/**
	 * Slots in the shared arrays are nulled rather than the arrays replaced, so their lengths stay
	 * fixed.
	 */
	public static void reset(){
		for (int i=0;i<PageLoadChecker.webViews.length;i++){
			PageLoadChecker.webViews[i] = null;
		}
        filePathCallback=null;		
		mainActivity = null;
		pendingIds.clear();
		// Each thumbnail goes to AppHelper.recycleBitmap before its slot is cleared.
		for (int i=0;i<TabManager.thumbnails.length;i++){
			Bitmap b = TabManager.thumbnails[i];
			AppHelper.recycleBitmap(b);
			TabManager.thumbnails[i] = null;
		}
		
		pendingUrl = null;
		pendingTitle = null;
		lastTime = -1;
		currentUrl = null;
		currentIndex = 0;
		currentTitle = null;
		downloadPath = null;
		tabIndexA = -1;
		tabIndexB = -1;
		tabIndexC = -1;
		referrer = null;
		isLoading = false;
		lastError = null;
        retryCount = 0;
        // New collections are assigned instead of cleared. Code still holding the old sets or map
        // keeps their previous contents.
        visitedUrls = new HashSet<String>();
        blockedUrls = new HashSet<String>();
        urlCache = new ConcurrentHashMap<String, String[]>();
	}
	
}
