package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * A home title: shows its page.
 */
public class TabClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public final int index;

	public TabClickListener(MainActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		MainActivity.dispatchSwitchPage(activity, index);
	}
}
