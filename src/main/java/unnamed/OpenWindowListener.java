package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * Opens the long-pressed link, bookmark or site in the first free window and shows it.
 */
public class OpenWindowListener implements View.OnClickListener {
	public final MainActivity activity;

	public OpenWindowListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
		for (int i = 0; i < TabManager.thumbnails.length; i++) {
			if (TabManager.getTabInfo(i) == null) {
				MainActivity.updateTabThumbnail(activity);
				TabManager.loadTab(i, BrowserState.currentUrl);
				return;
			}
		}
		AppHelper.showShortToast(activity, "打开的窗口数已达上限！！！");
	}
}
