/*
 * Copies the address of a long-pressed link or image in the details window to the clipboard.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;

import com.talsaro.browser.ui.DetailsActivity;

/**
 * A long press on a link or image of the details window copies its address.
 */
public class DetailsLongClickListener implements View.OnLongClickListener {
	public final DetailsActivity activity;

	public DetailsLongClickListener(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		WebView.HitTestResult result = ((WebView) v).getHitTestResult();
		// For link and image hits, getExtra holds the target's address. For other hits it holds no
		// web address.
		String url = result.getExtra();
		if (!FileDownloader.isHttpUrl(url)) {
			// Returning false leaves the long press to the web view's default handling.
			return false;
		}
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
		AppHelper.showShortToast(activity, "链接已复制");
		return true;
	}
}
