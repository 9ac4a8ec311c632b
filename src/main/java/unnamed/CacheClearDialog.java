/*
 * Offers two ways out of the main screen. Both close it; the first also clears the page cache.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talsaro.browser.ui.MainActivity;

/**
 * Offered on exit now and then: clear the page cache and exit, or just exit.
 */
public class CacheClearDialog extends AlertDialog.Builder {

	public CacheClearDialog(final MainActivity activity) {
		super(activity);
		setTitle("清理缓存");
		setPositiveButton("清理并退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// clearCache(true) removes the disk files as well as the memory cache. The cache
				// is shared by every web view, so any window serves.
				BrowserWindows.getWebView().clearCache(true);
				AppHelper.showShortToast(activity, "页面缓存成功清空！");
				activity.finish();
			}
		});
		setNegativeButton("直接退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
	}
}
