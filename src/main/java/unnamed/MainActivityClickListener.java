/*
 * A click handler that submits the text in the activity's urlInput as a search through
 * MainActivity.submitSearch.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class MainActivityClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.submitSearch(activity, activity.urlInput);
    }
}
