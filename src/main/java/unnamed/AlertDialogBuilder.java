package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talsaro.browser.ui.MainActivity;

/**
 * The update offer: downloads the new version from url, or waits; the caller sets title and
 * message.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

	public AlertDialogBuilder(final MainActivity activity, final String url) {
		super(activity);
		setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PermissionHelper.requestStoragePermissions(activity, new PermissionHelper.Callback() {
					@Override
					public void onGranted() {
						DownloadHandler.handleDownload(url, -1L, "", "application/vnd.android.package-archive", "", true);
					}
				});
			}
		});
		setNegativeButton("以后再说", new NoOpDialogClickListener(activity));
	}
}
