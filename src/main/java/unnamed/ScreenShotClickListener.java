package unnamed;

import android.view.View;

import com.talsaro.browser.ui.ScreenShotsActivity;

public class ScreenShotClickListener implements View.OnClickListener {

	public final ScreenShotDialog dialog;
	public final String url;

	public ScreenShotClickListener(final ScreenShotDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog first, then releases ConfigUpdater and opens the stored url.
		dialog.dismiss();
		ScreenShotsActivity activity = dialog.activity;
		ConfigUpdater.release();
		FeatureFlags.openImage(url, 0);
	}
}
