package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * Copies the shared page's or image's address.
 */
public class ShareLinkClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public ShareLinkClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
		activity.copyToClipboard("网址", BrowserState.currentUrl);
	}
}
