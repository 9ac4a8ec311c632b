/*
 * Permission callback that, once onGranted is called, starts QrActivity from the activity held in
 * BrowserState.mainActivity.
 */
package unnamed;

import android.content.Intent;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.ui.QrActivity;

public class QrCodeLauncher implements PermissionHelper.Callback {
    public QrCodeLauncher(MainActivity mainActivity) {
    }

    @Override
    public void onGranted() {
        // The explicit class target means no intent resolution takes place.
        Intent launchIntent = new Intent();
        launchIntent.setClass(BrowserState.mainActivity, QrActivity.class);
        BrowserState.mainActivity.startActivity(launchIntent);
    }
}
