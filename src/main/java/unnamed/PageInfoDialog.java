package unnamed;

import android.app.AlertDialog;

import com.talsaro.browser.ui.MainActivity;

/**
 * Shows the title and address of the page; the caller sets the message.
 */
public class PageInfoDialog extends AlertDialog.Builder {

	public PageInfoDialog(MainActivity activity) {
		super(activity);
		setTitle("页面信息");
		setMessage("");
		setPositiveButton("确定", new NoOpDialogClickListener(activity));
	}
}
