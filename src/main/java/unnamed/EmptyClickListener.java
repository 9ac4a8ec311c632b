/*
 * Click handler that does nothing; the MainActivity passed to its constructor is ignored.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(View view) {

    }
}
