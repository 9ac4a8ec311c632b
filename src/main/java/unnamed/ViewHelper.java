package unnamed;

import android.app.Dialog;
import android.view.View;

public class ViewHelper {
	/**
	 * Tags view with tagId, gives it the listener and returns the dialog's view nextId, so calls
	 * chain through a menu.
	 */
	public static View bindMenuItem(int tagId, View view, View.OnClickListener listener, Dialog dialog, int nextId) {
		view.setTag(Integer.valueOf(tagId));
		view.setOnClickListener(listener);
		return dialog.findViewById(nextId);
	}

	public static void setVisibility(Dialog dialog, int firstId, int firstVisibility, int secondId, int secondVisibility) {
		dialog.findViewById(firstId).setVisibility(firstVisibility);
		dialog.findViewById(secondId).setVisibility(secondVisibility);
	}
}
