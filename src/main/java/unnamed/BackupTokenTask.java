/*
 * Runnable that sets the label of the backup entry and gives its button a click handler that opens
 * the backup page, with the token as a query parameter, through BrowserState.mainActivity.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.MainActivity;

/**
 * 设置书签云同步入口的文字和点击事件
 */
public class BackupTokenTask implements Runnable {
	public final MainActivity activity;
	public final String token;
	
	public BackupTokenTask(MainActivity activity, String token) {
		super();
		this.activity = activity;
		this.token = token;
	}

	@Override
	public void run() {
		// Any exception, such as one from a missing view, is printed and swallowed.
		try {
			((TextView) activity.findViewById(R.id.backup_view)).setText("书签云同步【定期备份，告别丢失】");
			activity.findViewById(R.id.backup_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = AppConfig.backupUrl + "?token=" + token;
					BrowserState.mainActivity.loadUrl(url);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
