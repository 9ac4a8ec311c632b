/*
 * A click makes the main activity load AppConfig.backupUrl with the stored token appended as the
 * token query parameter. The constructor's activity is ignored.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class TokenClickListener implements View.OnClickListener {
    public TokenClickListener(MainActivity activity, String token) {
        this.token = token;
    }

    @Override
    public void onClick(View v) {
        String url = AppConfig.backupUrl + "?token=" + this.token;
        BrowserState.mainActivity.loadUrl(url);
    }

    public final String token;
}
