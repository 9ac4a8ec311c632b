/*
 * Each details-window button gets one instance, and its fixed action number picks what the tap
 * does.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.talsaro.browser.ui.DetailsActivity;
import com.talsaro.browser.ui.MainActivity;

/**
 * The details window's buttons: 0 back, 1 share the page to WeChat, 2 back to the main screen.
 */
public class ButtonClickListener implements View.OnClickListener {
	public final DetailsActivity activity;
	public final int action;

	public ButtonClickListener(DetailsActivity activity, int action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		// An action other than 0, 1 or 2 does nothing.
		switch (action) {
			case 0:
				activity.handleBack(false);
				break;
			case 1:
				ConfigUpdater.release();
				// The share sends the page's current address and title, a fixed description and a
				// screenshot of the details window.
				WeChatHelper.shareWebpage(activity.webView.getUrl(), activity.webView.getTitle(),
						"你的好友通过「示例应用」分享了一篇文章", 0, activity.captureScreenshot());
				break;
			case 2:
				// The details window is closed with true before MainActivity is started.
				activity.handleBack(true);
				activity.startActivity(new Intent(activity, MainActivity.class));
				break;
		}
	}
}
