/*
 * Keeps the activity's clear-input button in step with the search text. The button is shown when
 * the edited text is non-empty and set to GONE when it is empty; the other two watcher callbacks
 * do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        final String text = s.toString();
        if (text != null && text.length() != 0) {
            this.activity.clearInputButton.setVisibility(View.VISIBLE);
        }
        else {
            // GONE takes the button out of the layout rather than only hiding it.
            this.activity.clearInputButton.setVisibility(View.GONE);
        }
    }

    public SearchTextWatcher(final MainActivity activity) {
        this.activity = activity;
    }
}
