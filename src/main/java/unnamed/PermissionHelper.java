/*
 * Checks and requests groups of runtime permissions. requestPermissions calls callback.onGranted
 * at once below API 23 or when every permission is already held. Otherwise it shows a toast, takes
 * a request code, stores the callback in the static pendingCallbacks map under that code and asks
 * the activity for the permissions. Nothing in this class removes entries from that map.
 * hasStoragePermissions checks against the application context, not an activity.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.talsaro.browser.util.DLApp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionHelper {
    public static final String[] STORAGE_PERMISSIONS = {
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    };
    public static final String[] LOCATION_PERMISSIONS = {
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    };
    public static final String[] CAMERA_PERMISSIONS = {
        "android.permission.CAMERA"
    };
    public static final String[] LAUNCHER_PERMISSIONS = {
        "com.android.launcher.permission.INSTALL_SHORTCUT"
    };
    /**
     * Request codes come from this counter, starting at 800, and are masked to their low 15 bits,
     * so they stay between 0 and 32767.
     */
    public static final AtomicInteger nextRequestCode = new AtomicInteger(800);
    public static final Map<Integer, Callback> pendingCallbacks = new HashMap<>();

    /**
     * Returns true below API 23 without checking. Otherwise both storage permissions must be
     * granted, and any exception during the check yields false.
     */
    public static boolean hasStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                for (final String permission : STORAGE_PERMISSIONS) {
                    if (PermissionCompat.checkSelfPermission(DLApp.appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, final Callback callback, final String[] permissions, final String failedMessage) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                callback.onGranted();
            }
            else {
                boolean showPrompt = false;
                for (final String perm : permissions) {
                    if (PermissionCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                        showPrompt = true;
                        break;
                    }
                }
                if (!showPrompt) {
                    callback.onGranted();
                }
                else {
                    AppHelper.showShortToast(activity, failedMessage);
                    // When masking gives 0 the code is taken again and the counter moves forward
                    // by two. Example: a counter at 32768 masks to 0; the retry then reads 32769,
                    // which masks to 1, and leaves the counter at 32771.
                    int requestCode = nextRequestCode.getAndIncrement() & 0x7FFF;
                    if (requestCode == 0 || requestCode == 65535) {
                        requestCode = (nextRequestCode.getAndAdd(2) & 0x7FFF);
                    }
                    // The callback is stored before the system request is made. A code that comes
                    // round again after the 15-bit wrap replaces the earlier entry in the map.
                    pendingCallbacks.put(requestCode, callback);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // An activity that implements RequestCodeCallback is told the code before
                        // requestPermissions is called.
                        if (activity instanceof RequestCodeCallback) {
                            ((RequestCodeCallback)activity).onRequestCode(requestCode);
                        }
                        activity.requestPermissions(permissions, requestCode);
                    }
                    else if (activity instanceof PermissionCallback) {
                        new Handler(Looper.getMainLooper()).post(new PermissionRequestTask(permissions, activity, requestCode));
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception, including one thrown by onGranted, is printed and swallowed, so the
            // caller gets no sign of failure.
            e.printStackTrace();
        }
    }

    public static void requestStoragePermissions(final Activity activity, final Callback callback) {
        // The Chinese toast text tells the user that storage permission is needed to use this
        // feature.
        requestPermissions(activity, callback, PermissionHelper.STORAGE_PERMISSIONS, "需要存储权限才能使用该功能！");
    }


    /**
     * Called when all the requested permissions are held, either at once or through whatever later
     * consumes pendingCallbacks.
     */
    public interface Callback {
        void onGranted();
    }
}
