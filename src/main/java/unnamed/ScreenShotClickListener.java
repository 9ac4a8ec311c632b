package unnamed;

import android.view.View;


public class ScreenShotClickListener implements View.OnClickListener {

	public final ScreenShotDialog dialog;
	public final String imagePath;

	public ScreenShotClickListener(final ScreenShotDialog dialog, String imagePath) {
		this.dialog = dialog;
		this.imagePath = imagePath;
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog first, then releases ConfigUpdater and shares the image to a chat.
		dialog.dismiss();
		ConfigUpdater.release();
		WeChatHelper.shareImage(imagePath, 0);
	}
}
