/*
 * Shows the activity's media dialog, building it with MediaOpenDialogBuilder only while the
 * activity's field is still null and reusing that stored instance on later runs.
 */
package unnamed;

import com.talsaro.browser.ui.MainActivity;

public class DialogShowRunnable implements Runnable {
    public final MainActivity activity;

    public DialogShowRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if (this.activity.mediaDialog == null) {
            this.activity.mediaDialog = new MediaOpenDialogBuilder(this.activity).create();
        }
        this.activity.mediaDialog.show();
    }
}
