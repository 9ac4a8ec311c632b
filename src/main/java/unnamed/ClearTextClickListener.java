/*
 * Click listener that sets the EditText given at construction to an empty string on every click of
 * any view it is attached to.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.talsaro.browser.ui.MainActivity;

/**
 * 清空文本框
 * 
 */
public class ClearTextClickListener implements View.OnClickListener {
	public final EditText textField;

	public ClearTextClickListener(MainActivity activity, EditText textField) {
		this.textField = textField;
	}

	@Override
	public void onClick(View v) {
		textField.setText("");
	}
}
