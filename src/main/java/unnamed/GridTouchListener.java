package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * Touching the home pages in fullscreen puts the toolbar away again.
 */
public class GridTouchListener implements View.OnTouchListener {
	public final MainActivity activity;

	public GridTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideChrome();
		return false;
	}
}
