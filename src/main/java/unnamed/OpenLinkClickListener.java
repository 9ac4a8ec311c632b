package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * Opens the long-pressed bookmark in the shown window.
 */
public class OpenLinkClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public OpenLinkClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
		activity.loadUrl(BrowserState.currentUrl);
	}
}
