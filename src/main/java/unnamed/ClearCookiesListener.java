/*
 * Dialog button handler that removes every cookie held by the WebView cookie manager and then
 * shows a short toast in the settings activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.CookieManager;

import com.talsaro.browser.ui.SettingActivity;

public class ClearCookiesListener implements DialogInterface.OnClickListener {
	public final SettingActivity activity;

	public ClearCookiesListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CookieManager.getInstance().removeAllCookie();
		AppHelper.showShortToast(activity, "Cookie成功清空！");
	}
}
