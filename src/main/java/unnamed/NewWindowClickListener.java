/*
 * Click handler that opens the pending link in a new web view placed in the first empty tab slot,
 * or shows a toast when every slot is taken.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.webview.MyWebView;

public class NewWindowClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public NewWindowClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
		// Open the new page in the first free tab slot
		for (int index = 0; index < TabManager.thumbnails.length; index++) {
			// A slot counts as free when getTabInfo returns null; the loop is bounded by the
			// length of the thumbnails array.
			if (TabManager.getTabInfo(index) == null) {
				MyWebView webView = BrowserWindows.createWebView(BrowserState.mainActivity, BrowserState.linkUrl);
				BrowserWindows.webViews[index] = webView;
				return;
			}
		}
		AppHelper.showShortToast(activity, "打开的窗口数已达上限！！！");
	}
}
