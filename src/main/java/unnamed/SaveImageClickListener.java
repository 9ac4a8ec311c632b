package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * Saves the long-pressed image into the picture folder without opening it.
 */
public class SaveImageClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public SaveImageClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PermissionHelper.requestStoragePermissions(BrowserState.mainActivity, new PermissionHelper.Callback() {
			@Override
			public void onGranted() {
				activity.dismissDialog(2);
				DownloadHandler.handleDownload(BrowserState.currentUrl, -1L, "", "image/unknown",
						activity.webView.getPageUrl(), false, false);
			}
		});
	}
}
