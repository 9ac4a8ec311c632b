/*
 * After a config download, reloads the URL rewrite config and, if a main activity exists, posts a
 * UI refresh to its handler.
 */
package unnamed;

import com.talsaro.browser.ui.MainActivity;

public final class UiRefreshTask implements ConfigUpdateListener {

	@Override
	public void onDownloaded() {
		UrlRewriter.loadConfig();
		MainActivity mainActivity = BrowserState.mainActivity;
		if (mainActivity != null) {
			mainActivity.uiHandler.post(new UiUpdateTask(mainActivity,
					true, true, true));
		}
	}
}
