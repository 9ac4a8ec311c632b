package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * The toolbar windows button: refreshes the shown window's thumbnail, then opens the window grid.
 */
public class MenuClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public MenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainActivity.updateTabThumbnail(activity);
		activity.showDialog(1);
	}
}
