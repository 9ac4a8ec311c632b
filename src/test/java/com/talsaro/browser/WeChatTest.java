package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.ConfigStore;
import unnamed.DeviceId;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
    }

    /** The intent WeChat sends back for a sign-in, as the open SDK checks it. */
    private static Intent authAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into extras, which the intent carries alongside the
        // message fields below.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int version = 0x27000D41;
        Intent intent = new Intent().putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", version);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is derived from the same content, version and package put in the extras
        // above, so changing any of them without recomputing breaks the match.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", 1);
        return intent;
    }

    @Test
    public void j16SyncRowAsksForSignInAndTheAnswerLoadsTheCallbackPage() throws Exception {
        View sync = a.findViewById(2131099678);
        assertEquals(View.VISIBLE, sync.getVisibility());
        // With the app absent, clicking the sync row shows a toast rather than starting sign-in.
        sync.performClick();
        Apps.idle(0);
        assertEquals("您的手机没有安装微信，无法登录", ShadowToast.getTextOfLatestToast());

        // errCode 0 with code abc must finish the entry screen and load the callback URL with that
        // code and the device guid.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authAnswer(0, "abc")).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(AppConfig.oauthCallbackUrl + "?code=abc&guid=" + DeviceId.instance.getGuid(),
                shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void refusedSignInOnlyClosesAndAStoredTokenOpensTheBackupPage() {
        a.loadUrl("http://example.org/");
        // A refused answer (errCode -4) only finishes the entry screen and leaves the current page
        // loaded; an empty intent also just finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authAnswer(-4, null)).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("http://example.org/", shadowOf(a.webView).getLastLoadedUrl());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());

        String token = "0123456789abcdef0123456789abcdef";
        ConfigStore.setConf(5, token);
        ConfigStore.setConf(6, "1700000000000");
        // The token rows are set before a fresh process so the relaunched activity reads them at
        // startup.
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals("书签云同步【定期备份，告别丢失】", ((TextView) a.findViewById(2131099679)).getText().toString());
        a.findViewById(2131099678).performClick();
        assertEquals(AppConfig.backupUrl + "?token=" + token, shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void appLinksShareThePageOrNeedWeChat() {
        a.loadUrl("wxapp://gh_0123/pages/index");
        Apps.idle(0);
        assertEquals("您的手机没有安装微信，所以无法启动小游戏", ShadowToast.getTextOfLatestToast());
        a.loadUrl("http://m.browser.example/api/share.jsp");
        Apps.idle(0);
        assertEquals(997, unnamed.BrowserState.currentType);
        assertEquals("http://home.example/", unnamed.BrowserState.currentUrl);
    }
}
