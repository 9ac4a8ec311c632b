/*
 * Empties the main screen's address field when its clear button is tapped.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class ClearUrlClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public ClearUrlClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.urlInput.setText("");
	}
}
