/*
 * Receives callbacks from the WeChat Open SDK and turns a successful login authorization into a
 * page load. Both onCreate and onNewIntent pass the current intent to WeChatHelper.handleIntent
 * with this activity as handler, and onResp later receives the result. A non-empty auth code is
 * encoded with the device GUID into the configured callback URL. That URL goes to the running
 * MainActivity if there is one, or else to a newly started one. The activity finishes after every
 * response.
 */
package com.talsaro.browser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.talsaro.browser.ui.MainActivity;

import java.net.URLEncoder;

import unnamed.AppConfig;
import unnamed.BrowserState;
import unnamed.DeviceId;
import unnamed.WeChatHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the helper does not accept the intent, no response callback can be expected, so the
        // activity closes at once.
        if (!WeChatHelper.handleIntent(this, getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so the getIntent call on the next line returns
        // it rather than the launch intent.
        setIntent(intent);
        WeChatHelper.handleIntent(this, getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp == null) {
            finish();
            return;
        }
        // Only auth responses are acted on; other response types fall through to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) { // 登陆/授权
            try {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (resp instanceof SendAuth.Resp) {
                        final String code = ((SendAuth.Resp) resp).code;
                        if (!TextUtils.isEmpty(code)) {
                            // Both values are URL-encoded with UTF-8. For example, code "a b" and
                            // guid "g1" produce the callback URL followed by "?code=a+b&guid=g1".
                            final String oauthUrl = AppConfig.oauthCallbackUrl + "?code=" + URLEncoder.encode(code, "UTF-8")
                                    + "&guid=" + URLEncoder.encode(DeviceId.instance.getGuid(), "UTF-8");
                            // A MainActivity that is finishing is treated as absent, and a new one
                            // is started with the URL as VIEW intent data.
                            if (BrowserState.mainActivity != null && !BrowserState.mainActivity.isFinishing()) {
                                // forward to current running MainActivity
                                BrowserState.mainActivity.loadUrl(oauthUrl);
                            } else {
                                // open a new MainActivity to handle this oauth
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(oauthUrl));
                                intent.setClass(this, MainActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An encoding or launch failure is only logged; the activity still finishes below.
                e.printStackTrace();
            }
        }
        finish();
    }
}
