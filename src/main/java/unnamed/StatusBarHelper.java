package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.Window;

public class StatusBarHelper {
    /**
     * Stays -1 until the first call, then is cached as 1 or 0 so the reflection runs only once.
     */
    public static int smartBarState = -1;

    public static void applyFullscreen(Context context, Window window, int i) {
        boolean z;
        if (window != null) {
            int i2 = smartBarState;
            if (i2 < 0) {
                try {
                    // Probes a static hasSmartBar method on Build. If the probe fails, only device
                    // "mx2" counts as having one.
                    z = ((Boolean) Class.forName("android.os.Build").getMethod("hasSmartBar", new Class[0]).invoke(null, new Object[0])).booleanValue();
                    smartBarState = z ? 1 : 0;
                } catch (Exception e) {
                    if (Build.DEVICE.equals("mx2")) {
                        smartBarState = 1;
                    } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                        smartBarState = 0;
                    } else {
                        smartBarState = 0;
                    }
                    z = smartBarState == 1;
                }
            } else {
                z = i2 == 1;
            }
            // Applies only on smart-bar devices that are not in landscape (orientation 2). It sets
            // window flags, pads the top by the status bar height (0 if the resource is missing),
            // and pads the bottom by -i.
            if (z && context.getResources().getConfiguration().orientation != 2) {
                window.setFlags(1024, 1024);
                window.addFlags(2048);
                int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                window.getDecorView().setPadding(0, identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0, 0, -i);
            }
        }
    }
}
