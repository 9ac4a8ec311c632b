package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class ClearTextClickListener2 implements View.OnClickListener {
	public final MainActivity activity;
	public ClearTextClickListener2(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.urlInput.setText("");
	}
}
