/*
 * Handles a click on a dialog item: it dismisses dialog 0, then passes the view's Integer tag to
 * MainActivity.dispatchMenuAction. A view without an Integer tag fails the cast.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class ActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissDialog(0);
        MainActivity.dispatchMenuAction(this.activity, ((Integer) view.getTag()).intValue());
    }
}
