package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.talsaro.browser.ui.MainActivity;

public class MenuSearchTextWatcher implements TextWatcher {

    public final ImageView clearButton;

    public MenuSearchTextWatcher(MainActivity activity, ImageView view) {
        clearButton = view;
    }

    /**
     * Shows the clear button only while there is text; otherwise it is GONE.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String s = editable.toString();
        if (s == null || s.length() == 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
