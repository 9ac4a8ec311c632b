/*
 * Fits a window to devices with a smart bar. It detects the bar once and caches the answer in
 * smartBarState: -1 unknown, 0 absent, 1 present. On such devices, unless in landscape, it sets
 * the full-screen flags and pads the decor view.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {
    public static int smartBarState = -1;

    public static void applyFullscreen(Context context, Window window, int bottomPadding) {
        boolean hasSmartBar;
        // A null window skips detection as well, so the cache can stay at -1.
        if (window != null) {
            // Detection calls a static Build.hasSmartBar method by reflection. If that throws,
            // only the device name mx2 counts as having the bar.
            if (smartBarState < 0) {
                try {
                    hasSmartBar = ((Boolean) Class.forName("android.os.Build").getMethod("hasSmartBar", new Class[0]).invoke(null, new Object[0])).booleanValue();
                    smartBarState = hasSmartBar ? 1 : 0;
                } catch (Exception e) {
                    if (Build.DEVICE.equals("mx2")) {
                        smartBarState = 1;
                    } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                        smartBarState = 0;
                    } else {
                        smartBarState = 0;
                    }
                    hasSmartBar = smartBarState == 1;
                }
            } else {
                hasSmartBar = smartBarState == 1;
            }
            // Applies only on smart-bar devices that are not in landscape. It sets window flags,
            // pads the top by the status bar height (0 if the resource is missing), and pads the
            // bottom by -bottomPadding.
            if (hasSmartBar && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                window.getDecorView().setPadding(0, identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0, 0, -bottomPadding);
            }
        }
    }
}
