/*
 * Full-screen menu dialog with three screenshot actions and a cancel button. Each action asks for
 * storage permission through PermissionHelper. Once permission is granted, it calls the matching
 * capture method on the activity and closes the dialog.
 */
package unnamed;

import com.talsaro.browser.R;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.talsaro.browser.ui.MainActivity;

public class MainMenuDialog extends Dialog {
    public MainActivity activity;

    public MainMenuDialog(MainActivity activity, int theme) {
        super(activity, theme);
        this.activity = activity;

        // Window animations come from a style resource given by id.
        getWindow().setWindowAnimations(2131427339);

        // 全屏显示
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Writing the attributes back makes the MATCH_PARENT size take effect.
        getWindow().setAttributes(lp);

        // The content must be set before the findViewById calls below.
        setContentView(2131230746);

        // 取消按钮
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View.OnClickListener screenShotClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture and dismiss happen only inside onGranted; the request passes
                // BrowserState.mainActivity, not this dialog's activity field.
                PermissionHelper.Callback callback = new PermissionHelper.Callback() {
                    @Override
                    public void onGranted() {
                        MainMenuDialog.this.activity.captureScreenshot();
                        dismiss();
                    }
                };
                PermissionHelper.requestStoragePermissions(BrowserState.mainActivity, callback);
            }
        };

        View.OnClickListener longScreenshotClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.Callback callback = new PermissionHelper.Callback() {
                    @Override
                    public void onGranted() {
                        // Passes false here and true for the silent long entry; the flag's meaning
                        // is defined in captureLongScreenshot.
                        MainMenuDialog.this.activity.captureLongScreenshot(false);
                        dismiss();
                    }
                };
                PermissionHelper.requestStoragePermissions(BrowserState.mainActivity, callback);
            }
        };

        View.OnClickListener silentLongScreenshotClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.Callback callback = new PermissionHelper.Callback() {
                    @Override
                    public void onGranted() {
                        MainMenuDialog.this.activity.captureLongScreenshot(true);
                        dismiss();
                    }
                };
                PermissionHelper.requestStoragePermissions(BrowserState.mainActivity, callback);
            }
        };

        View silentScreen = findViewById(R.id.silent_screen);
        View longScreen = findViewById(R.id.long_screen);
        View silentLongScreen = findViewById(R.id.silent_long_screen);

        // The silent_screen view triggers the plain screenshot, while long_screen and
        // silent_long_screen use the long capture with false and true.
        silentScreen.setOnClickListener(screenShotClick);
        longScreen.setOnClickListener(longScreenshotClick);
        silentLongScreen.setOnClickListener(silentLongScreenshotClick);
    }
}
