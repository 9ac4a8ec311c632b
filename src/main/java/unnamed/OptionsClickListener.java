package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * The options menu's backdrop closes it.
 */
public class OptionsClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public OptionsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog(0);
	}
}
