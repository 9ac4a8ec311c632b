package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * "Never download this file": remembers the address without its query, so the download prompt
 * stays away for it, and closes the prompt.
 */
public class ForbidListener implements View.OnClickListener {
	public final MainActivity activity;
	public final String url;

	public ForbidListener(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (url != null) {
			BrowserState.forbiddenDownloads.add(url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url);
		}
		activity.downloadDialog.cancel();
	}
}
