package unnamed;

import android.content.Intent;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class SystemShareClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public SystemShareClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Dialog 2 is dismissed for every index, even those with no share case.
		activity.dismissDialog(2);
		switch (BrowserState.currentType) {
			case 996:
				ConfigUpdater.release();
				AppHelper.shareImage(activity, "图片分享", BrowserState.currentUrl);
				break;
			case 997:
				ConfigUpdater.release();
				try {
					// Shares the title as subject and the sheet's share text through a chooser.
					// Any exception is ignored.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, BrowserState.currentTitle);
					intent.putExtra(Intent.EXTRA_TEXT, BrowserState.currentExtra);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(Intent.createChooser(intent, "分享"));
				} catch (Exception e) {
				}
				break;
		}
	}
}
