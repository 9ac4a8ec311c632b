package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * The sheet's backdrop closes it.
 */
public class ShareToolClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public ShareToolClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
	}
}
