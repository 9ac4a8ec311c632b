package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.talsaro.browser.ui.MainActivity;

public class EnterKeyListener implements View.OnKeyListener {
    public final MainActivity activity;
    public final EditText input;

    public EnterKeyListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter submits. Key-up and other keys return false so they are
        // handled elsewhere.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        this.activity.dismissDialog(0);
        MainActivity.submitSearch(this.activity, this.input);
        return true;
    }
}
