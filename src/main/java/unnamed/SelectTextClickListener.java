/*
 * Click handler that closes the activity's dialog 2 and refuses on local pages. Otherwise it
 * starts text selection in the web view, by a shift key-down on old platform versions or by
 * calling selectText through reflection.
 */
package unnamed;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.webview.MyWebView;

public class SelectTextClickListener implements View.OnClickListener {

    public final MainActivity activity;

    @Override
    public void onClick(View view) {
        activity.dismissDialog(2);
        if (activity.webView.isLocalPage()) {
            AppHelper.showShortToast(activity, activity.getString(R.string.cant_select_local));
            return;
        }
        // Before Honeycomb, sends a key-down of left shift to the web view so the user can select
        // by hand.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AppHelper.showShortToast(activity, activity.getString(R.string.should_select_manual));
            KeyEvent keyevent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            keyevent.dispatch(activity.webView);
            return;
        }
        boolean invokeFailed = false;
        try {
            // selectText is looked up on MyWebView at run time. A false result shows the failure
            // toast but leaves the flag unset. A missing method, an invocation error or a null
            // result failing to unbox all end in the catch.
            if (!(Boolean) MyWebView.class.getMethod("selectText").invoke(activity.webView)) {
                AppHelper.showShortToast(activity, activity.getString(R.string.select_failed));
            }
        } catch (Exception exception) {
            invokeFailed = true;
        }
        if (!invokeFailed) {
            return;
        }
        // Only the exception path sets BrowserState.selectTextFailed.
        BrowserState.selectTextFailed = true;
        AppHelper.showShortToast(activity, activity.getString(R.string.select_failed));
    }

    public SelectTextClickListener(MainActivity activity) {
        this.activity = activity;
    }

}
