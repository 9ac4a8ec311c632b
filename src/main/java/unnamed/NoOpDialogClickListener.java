package unnamed;

import android.content.DialogInterface;

import com.talsaro.browser.ui.MainActivity;

/**
 * onClick handler for dialog buttons that is a no-op.
 */
public class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The activity argument is ignored, and no reference to it is kept.
     */
    public NoOpDialogClickListener (MainActivity mainActivity) {
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
    }

}
