/*
 * Submits the URL bar through MainActivity.submitSearch when Enter is pressed, consuming only the
 * Enter key-down. Key-ups and other keys return false, so the view's default handling still runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class UrlEnterKeyListener implements View.OnKeyListener {

    public final MainActivity activity;

    @Override
    public boolean onKey(View v, int code, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (code) {
            case KeyEvent.KEYCODE_ENTER:
                MainActivity.submitSearch(this.activity, this.activity.urlInput);
                return true;
            default:
                return false;
        }
    }

    public UrlEnterKeyListener(MainActivity activity) {
        this.activity = activity;
    }
}
