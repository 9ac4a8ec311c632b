/*
 * Runnable that checks each requested permission for this package without prompting and passes the
 * results, index-aligned with permissions, to the activity's onRequestPermissionsResult. The
 * activity must implement PermissionCallback or the cast throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionRequestTask implements Runnable {
    public final Activity activity;
    public final int requestCode;
    public final String[] permissions;

    public PermissionRequestTask(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] grantResults = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        for (int i = 0, length = permissions.length; i < length; i++) {
            String permission = permissions[i];
            // Each slot gets PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
            grantResults[i] = packageManager.checkPermission(permission, packageName);
        }
        ((PermissionCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
