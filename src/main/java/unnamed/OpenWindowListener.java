package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * Opens the long-pressed link, bookmark or site in the first free window and shows it.
 */
public class OpenWindowListener implements View.OnClickListener {
	public final MainActivity activity;

	public OpenWindowListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
		OpenWindowClickListener.openInNewWindow(activity, BrowserState.currentUrl);
	}
}
