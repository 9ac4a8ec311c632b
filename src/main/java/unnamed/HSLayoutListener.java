/*
 * Forwards each HSLayout screen change to MainActivity.dispatchSwitchPage, together with the
 * activity it was built with, passing the new page index unchanged.
 */
package unnamed;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.view.HSLayout;

/**
 * HSLayout的监听器
 */

public class HSLayoutListener implements HSLayout.Listener{
    public final MainActivity mainActivity;

    public HSLayoutListener(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void onScreenChanged(int page) {
        MainActivity.dispatchSwitchPage(mainActivity, page);
    }
}
