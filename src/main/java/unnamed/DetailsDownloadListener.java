/*
 * Hands a download started in the details window to DownloadHandler, but only after storage
 * permission is granted.
 */
package unnamed;

import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.talsaro.browser.ui.DetailsActivity;

/**
 * Hands a download from the details window to the download queue once storage may be used.
 */
public class DetailsDownloadListener implements DownloadListener {
	public final DetailsActivity activity;
	public final WebView webView;

	public DetailsDownloadListener(DetailsActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype,
			final long contentLength) {
		// The referer is read when the download starts, before the permission prompt, while the
		// web view still shows the page that asked for the file.
		final String referer = webView.getUrl();
		PermissionHelper.requestStoragePermissions(activity, new PermissionHelper.Callback() {
			@Override
			public void onGranted() {
				// This runs only from the permission callback. If permission is refused, the
				// download is dropped and no toast appears.
				DownloadHandler.handleDownload(url, contentLength, contentDisposition, mimetype, referer, false);
				AppHelper.showShortToast(activity, "已加入下载列表");
			}
		});
	}
}
