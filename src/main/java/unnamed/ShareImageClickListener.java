package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * Opens the share sheet (type 996) for the long-pressed image.
 */
public class ShareImageClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public ShareImageClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
		ImageLongClickListener.showLongPressDialog(996, BrowserState.currentUrl, BrowserState.currentTitle,
				BrowserState.currentUrl, -1);
	}
}
