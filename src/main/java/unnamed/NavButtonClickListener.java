/*
 * A single navigation button whose click stops a page that is still loading, goes forward in
 * history when possible, or otherwise shares a non-local page and refreshes the nav buttons.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class NavButtonClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public NavButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.getProg() < 100) {
			activity.webView.stopLoading();
		} else if (activity.webView.canGoForward()) {
			activity.navigateHistory(+1);
		} else {
			if (!activity.webView.isLocalPage()) {
				activity.shareCurrentPage();
			}
			activity.updateNavButtons(activity.webView.getProg());
		}
	}
}
