/*
 * Focuses the field, moves the cursor to the end of its text and opens the keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Puts the cursor in the field and opens the keyboard.
 */
public class FocusRunnable implements Runnable {
	public final EditText input;

	public FocusRunnable(EditText input) {
		this.input = input;
	}

	@Override
	public void run() {
		input.requestFocus();
		// The cursor goes after any text already there, so typing adds to the text.
		input.setSelection(input.getText().length());
		((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(input, 0);
	}
}
