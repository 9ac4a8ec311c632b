/*
 * Click handler that asks the held MainActivity to show its managed dialog with id 0.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class DialogClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public DialogClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.mainActivity.showDialog(0);
    }
}
