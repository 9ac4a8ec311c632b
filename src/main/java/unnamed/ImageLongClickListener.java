/*
 * Handles long presses on the browser's web view. Each press clears BrowserState.linkUrl and asks
 * the view for the focused node's href through a what=1 message to the activity's handler. Hit
 * types 5 and 8, and type 7 once the selectTextFailed check has passed, open the long-press UI
 * through showLongPressDialog when the URL passes FileDownloader.isHttpUrl. Only in those cases is
 * the press consumed by returning true.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.webview.MyWebView;

public class ImageLongClickListener implements View.OnLongClickListener {
    /**
     * Stores the press details in BrowserState fields, which other listeners such as
     * EditBookmarkClickListener read later. That is why they are set before the dialog or message
     * is dispatched. Type 8 is routed as a what=2 message to the activity's handler; every other
     * type opens dialog 2 directly.
     */
    public static void showLongPressDialog(final int type, final String url, final String title, final String extra, final int id) {
        BrowserState.currentType = type;
        BrowserState.currentUrl = url;
        BrowserState.currentTitle = title;
        BrowserState.currentExtra = extra;
        BrowserState.currentBookmarkId = id;
        if (type == 8) {
            final MainActivity activity = BrowserState.mainActivity;
            final Message message = activity.messageHandler.obtainMessage();
            message.what = 2;
            activity.messageHandler.sendMessage(message);
        }
        else {
            BrowserState.mainActivity.showDialog(2);
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        MyWebView webView = (MyWebView) v;
        final WebView.HitTestResult result = webView.getHitTestResult();
        final String url = result.getExtra();
        final int type = result.getType();
        final MainActivity activity = BrowserState.mainActivity;
        BrowserState.linkUrl = null;
        final Message message = activity.messageHandler.obtainMessage();
        message.what = 1;
        webView.requestFocusNodeHref(message);
        // Types 5 and 8 are handled before the selectTextFailed check, so for them that flag is
        // neither read nor cleared.
        if (type == 5 || type == 8) {
            if (FileDownloader.isHttpUrl(url)) {
                showLongPressDialog(type, url, null, null, -1);
                return true;
            }
            return false;
        }
        else {
            // A set selectTextFailed flag consumes one non-image long press. The flag is cleared and
            // false lets default handling run.
            if (BrowserState.selectTextFailed) {
                BrowserState.selectTextFailed = false;
                return false;
            }
            // Type 7 follows the same URL rule. Any other type ends up returning false, which
            // leaves the press to default handling.
            if (type == 7) {
                if (FileDownloader.isHttpUrl(url)) {
                    showLongPressDialog(type, url, null, null, -1);
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
