/*
 * Runnable that shows the activity's shared update dialog with this title and message. On first
 * use it builds the dialog from url so that touching outside does not cancel it. It does nothing
 * once the activity is finishing.
 */
package unnamed;

import com.talsaro.browser.ui.MainActivity;

public class ShowDialogRunnable implements Runnable {

    public final String message;
    public final String url;
    public final String title;

    @Override
    public void run() {
        if (activity.isFinishing())
            return;
        // The dialog is created once and reused, so url takes effect only on the first run.
        if (activity.updateDialog == null) {
            activity.updateDialog = new AlertDialogBuilder(activity, url).create();
            activity.updateDialog.setCanceledOnTouchOutside(false);
        }
        activity.updateDialog.setTitle(title);
        activity.updateDialog.setMessage(message);
        activity.updateDialog.show();
    }

    public ShowDialogRunnable(MainActivity activity, String url, String title, String message) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.message = message;
    }

    public final MainActivity activity;
}
