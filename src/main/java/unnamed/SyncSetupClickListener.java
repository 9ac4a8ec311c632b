package unnamed;

import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.talsaro.browser.ui.MainActivity;

/**
 * The home sync row before sign-in: asks WeChat to sign the user in; WXEntryActivity takes the
 * answer.
 */
public class SyncSetupClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public SyncSetupClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!WeChatHelper.isWeChatInstalled()) {
			AppHelper.showShortToast(activity, "您的手机没有安装微信，无法登录");
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "bookmark_sync";
		WeChatHelper.wxApi.sendReq(req);
	}
}
