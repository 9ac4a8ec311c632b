package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class HomeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public HomeClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // Always loads the bundled index page, which TabManager also treats specially.
        this.activity.loadUrl("file:///android_asset/index.html");
    }
}
