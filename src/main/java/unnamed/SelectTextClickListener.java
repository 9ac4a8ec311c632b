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
        // The dialog with id 2 is dismissed before any outcome.
        activity.dismissDialog(2);
        MainActivity mainactivity = activity;
        if (mainactivity.webView.isLocalPage()) {
            AppHelper.showShortToast(mainactivity, mainactivity.getString(R.string.cant_select_local));
            return;
        }
        // Before API 11, sends a key-down of keycode 59 (left shift) to the web view so the user
        // can select by hand.
        if (Build.VERSION.SDK_INT < 11) {
            AppHelper.showShortToast(mainactivity, mainactivity.getString(R.string.should_select_manual));
            KeyEvent keyevent = new KeyEvent(0L, 0L, 0, 59, 0, 0);
            keyevent.dispatch(mainactivity.webView);
            return;
        }
        boolean invokeFailed = false;
        try {
            // selectText is reached by reflection. A false result shows the failure toast, and an
            // exception takes the path below.
            if (!(Boolean) MyWebView.class.getMethod("selectText").invoke(mainactivity.webView)) {
                AppHelper.showShortToast(mainactivity, mainactivity.getString(R.string.select_failed));
            }
        } catch (Exception exception) {
            invokeFailed = true;
        }
        if (!invokeFailed) {
            return;
        }
        // Only the exception path sets BrowserState.selectTextFailed.
        BrowserState.selectTextFailed = true;
        AppHelper.showShortToast(mainactivity, mainactivity.getString(R.string.select_failed));
    }

    public SelectTextClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

}
