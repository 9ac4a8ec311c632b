/*
 * Holds the details of one download: URL, length, content disposition, MIME type and referer. On
 * click it asks for storage permissions. Once they are granted, the download goes to
 * DownloadHandler and the activity's download dialog is cancelled.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class DownloadClickListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final String url;
    public final long contentLength;
    public final String contentDisposition;
    public final String mimeType;
    public final String referer;

    @Override
    public void onClick(final View v) {
        final PermissionHelper.Callback permissionCallback = new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                DownloadHandler.handleDownload(url, contentLength, contentDisposition, mimeType, referer, true);
                activity.downloadDialog.cancel();
            }
        };
        // The request goes through BrowserState.mainActivity rather than the activity field.
        // PermissionHelper calls onGranted at once when the permissions are already held, and
        // otherwise stores the callback under a request code.
        PermissionHelper.requestStoragePermissions(BrowserState.mainActivity, permissionCallback);
    }

    public DownloadClickListener(final MainActivity activity, final String url, final long contentLength, final String contentDisposition, final String mimeType, final String referer) {
        this.activity = activity;
        this.url = url;
        this.contentLength = contentLength;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.referer = referer;
    }
}
