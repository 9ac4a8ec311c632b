/*
 * Runnable that shows a short toast with a fixed message, and does nothing if the activity is
 * already finishing.
 */
package unnamed;

import com.talsaro.browser.ui.MainActivity;

public class ShowMessageTask implements Runnable {
	public final String message;
	public final MainActivity activity;

	public ShowMessageTask(MainActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		AppHelper.showShortToast(activity, message);
	}
}
