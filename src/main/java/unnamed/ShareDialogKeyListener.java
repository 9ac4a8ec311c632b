package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talsaro.browser.ui.MainActivity;

/**
 * Back closes dialog 2.
 */
public class ShareDialogKeyListener implements DialogInterface.OnKeyListener {
	public final MainActivity activity;

	public ShareDialogKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.dismissDialog(2);
		}
		return true;
	}
}
