package unnamed;

import com.talsaro.browser.ui.MainActivity;

public class DialogShowRunnable implements Runnable {
    public final MainActivity activity;

    public DialogShowRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if (this.activity.tempDialog == null) {
            this.activity.tempDialog = new MediaOpenDialogBuilder(this.activity).create();
        }
        this.activity.tempDialog.show();
    }
}
