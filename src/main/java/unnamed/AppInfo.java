/*
 * Reads install details of one fixed package through the app context's PackageManager: the channel
 * string from its manifest metadata, cached in a static field after the first lookup, and the
 * package's signatures.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.talsaro.browser.util.DLApp;

public class AppInfo {

	public static String channel;
	public static String getChannel() {
		// Any exception, such as a null metadata bundle, caches "unknown" so the lookup is not
		// retried; a missing key leaves channel null and the lookup runs again next call.
		if (channel != null) return channel;
		
		try {
			PackageManager pm = DLApp.appContext.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(
					"com.talsaro.browser", PackageManager.GET_META_DATA);
			channel = info.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
			channel = "unknown";
		}
		return channel;
	}

	public static Signature[] getSignatures(){
		Signature[] signatures = null;
		try {
			PackageManager pm = DLApp.appContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo("com.talsaro.browser", PackageManager.GET_SIGNATURES);
			signatures = packageInfo.signatures;
		} catch (Exception ignored) {}
		
		// Null when the lookup throws.
		return signatures;
	}
}
