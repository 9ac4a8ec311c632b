package unnamed;

import android.view.View;

import com.talsaro.browser.ui.ScreenShotsActivity;

public class ScreenshotClickListener implements View.OnClickListener {
    public final ScreenShotDialog dialog;
    public final String imagePath;

    public ScreenshotClickListener(ScreenShotDialog screenShotDialog, String str) {
        this.dialog = screenShotDialog;
        this.imagePath = str;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        ScreenShotsActivity activity = this.dialog.activity;
        ConfigUpdater.release();
        FeatureFlags.openImage(this.imagePath, 1);
    }
}
