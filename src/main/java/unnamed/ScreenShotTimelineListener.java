package unnamed;

import android.view.View;


public class ScreenShotTimelineListener implements View.OnClickListener {
    public final ScreenShotDialog dialog;
    public final String imagePath;

    public ScreenShotTimelineListener(ScreenShotDialog screenShotDialog, String imagePath) {
        this.dialog = screenShotDialog;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        ConfigUpdater.release();
        WeChatHelper.shareImage(this.imagePath, 1);
    }
}
