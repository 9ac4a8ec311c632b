package unnamed;

import android.content.Intent;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * Shares the long-pressed link or image address through the system chooser.
 */
public class SharedClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public SharedClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, BrowserState.currentUrl);
		activity.startActivity(Intent.createChooser(intent, "分享链接"));
	}
}
