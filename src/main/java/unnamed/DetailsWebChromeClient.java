/*
 * Handles the details window's fullscreen video and any new windows a page opens. It keeps the
 * shown view and its callback in the activity's fields, and hideCustomView takes them down again.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talsaro.browser.ui.DetailsActivity;

/**
 * Puts a page's fullscreen video over the details window, in landscape.
 */
public class DetailsWebChromeClient extends WebChromeClient {
	public final DetailsActivity activity;

	public DetailsWebChromeClient(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only one fullscreen view is allowed. A second request is refused at once through its own
		// callback, so the web view does not wait for it.
		if (activity.customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		activity.topLayout.addView(view);
		activity.customView = view;
		// The callback is kept so hideCustomView can tell the web view when the fullscreen view is
		// gone.
		activity.customViewCallback = callback;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		// Returning true tells the web view that a new window will be supplied through resultMsg,
		// which MessageStore.openDetails is given.
		MessageStore.openDetails(activity, resultMsg);
		return true;
	}

	@Override
	public void onHideCustomView() {
		activity.hideCustomView();
	}
}
