package unnamed;

import com.talsaro.browser.ui.MainActivity;

public class ShowDialogRunnable implements Runnable {

    public final String message;
    public final String theme;
    public final String title;

    @Override
    public void run() {
        // Skipped while the activity is finishing, since showing a dialog then can fail.
        if (activity.isFinishing())
            return;
        MainActivity mainactivity = activity;
        // The dialog is created once and reused, so theme takes effect only on the first run.
        if (mainactivity.confirmDialog == null) {
            AlertDialogBuilder alertdialogbuilder = new AlertDialogBuilder(activity, theme);
            mainactivity.confirmDialog = alertdialogbuilder.create();
            mainactivity.confirmDialog.setCanceledOnTouchOutside(false);
        }
        mainactivity.confirmDialog.setTitle(title);
        mainactivity.confirmDialog.setMessage(message);
        mainactivity.confirmDialog.show();
    }

    public ShowDialogRunnable(MainActivity mainactivity, String theme, String title, String message) {
        activity = mainactivity;
        this.theme = theme;
        this.title = title;
        this.message = message;
    }

    public final MainActivity activity;
}
