package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsaro.browser.ui.DetailsActivity;

/**
 * Web pages stay in the details window; other schemes go to the app that handles them.
 */
public class DetailsWebViewClient extends WebViewClient {
	public final DetailsActivity activity;

	public DetailsWebViewClient(DetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (FileDownloader.isHttpUrl(url) || url.startsWith("file:")) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
