package unnamed;

import android.view.View;
import android.widget.EditText;

import com.talsaro.browser.ui.MainActivity;

/**
 * The options menu's go button: closes the menu and opens what its box holds.
 */
public class SubmitUrlClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public final EditText input;

	public SubmitUrlClickListener(MainActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		this.activity.dismissDialog(0);
		MainActivity.submitSearch(this.activity, this.input);
	}
}
