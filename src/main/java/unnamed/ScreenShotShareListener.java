package unnamed;

import android.view.View;

/**
 * The screenshot's third share target: the system chooser.
 */
public class ScreenShotShareListener implements View.OnClickListener {
	public final ScreenShotDialog dialog;
	public final String path;

	public ScreenShotShareListener(ScreenShotDialog dialog, String path) {
		this.dialog = dialog;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ConfigUpdater.release();
		AppHelper.shareImage(dialog.activity, "图片分享", path);
	}
}
