/*
 * A click listener that ignores every click; the activity passed to the constructor is not kept.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class NoOpClickListener implements View.OnClickListener {

	public NoOpClickListener(MainActivity activity) {}

	@Override
	public void onClick(View v) {
	}
}
