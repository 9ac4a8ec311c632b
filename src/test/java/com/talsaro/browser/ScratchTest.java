package com.talsaro.browser;
import android.app.Dialog;
import android.content.Intent;
import com.talsaro.browser.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        Apps.freshProcess();
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        a.onMenuOpened(0, null); Apps.idle(0);
        Dialog d1 = ShadowDialog.getLatestDialog();
        d1.findViewById(2131099764).performClick(); Apps.idle(0);
        System.out.println("FS " + unnamed.AdBlockSwitch.isFullscreen() + " showing=" + d1.isShowing());
        a.onMenuOpened(0, null); Apps.idle(0);
        Dialog d2 = ShadowDialog.getLatestDialog();
        System.out.println("SAME " + (d1 == d2) + " text=" + ((android.widget.TextView) d2.findViewById(2131099764)).getText() + " showing=" + d2.isShowing());
    }
}
