package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talsaro.browser.ui.MainActivity;

/**
 * Back and menu close dialog 0.
 */
public class OptionsKeyListener implements DialogInterface.OnKeyListener {
	public final MainActivity activity;

	public OptionsKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.dismissDialog(0);
		}
		return true;
	}
}
