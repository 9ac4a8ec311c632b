/*
 * Robolectric tests of the WebViewClient and WebChromeClient that MainActivity installs. They
 * cover request interception for ad blocking and served scripts, links that hand off to other
 * apps, file chooser results, fullscreen video views and media downloads. setUp loads a web page
 * and keeps the shadow's WebViewClient, and each test calls its callbacks directly the way the
 * WebView would.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.util.DLApp;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.SettingSwitches;
import unnamed.BrowserState;

@RunWith(RobolectricTestRunner.class)
public class PageHandlingTest {
    private MainActivity a;
    private WebViewClient client;

    @Before
    public void setUp() {
        Apps.freshProcess();
        // Both are static collections, so they are cleared to keep entries from an earlier test
        // out of this one.
        BrowserState.blockedUrls.clear();
        BrowserState.schemeAppNames.clear();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        a.loadUrl("http://example.org/");
        client = shadowOf(a.webView).getWebViewClient();
    }

    private static String text(WebResourceResponse r) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        r.getData().transferTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void j19AdsAreBlockedOnceAgreedAndLocalScriptsServed() throws Exception {
        String ad = "http://pagead2.googlesyndication.com/pagead/show_ads.js";
        // Before the privacy agreement is stored, the ad URL is not intercepted, and null lets the
        // WebView load it. Once agreement is stored and privacyAgreed is set to -1, the same URL
        // gets a response whose data is null.
        assertNull(client.shouldInterceptRequest(a.webView, ad));
        DLApp.settings.edit().putBoolean("agree_private_preference", true).commit();
        SettingSwitches.privacyAgreed = -1;
        WebResourceResponse empty = client.shouldInterceptRequest(a.webView, ad);
        assertNotNull(empty);
        assertNull(empty.getData());
        // An ordinary script passes through, while this script URL is answered by the client with
        // a body that contains its file name.
        assertNull(client.shouldInterceptRequest(a.webView, "http://example.org/app.js"));
        WebResourceResponse local = client.shouldInterceptRequest(a.webView, "https://mat1.gtimg.com/rain/bl20/json/53.js");
        assertTrue(text(local).contains("53.js"));

        // When the page finishes, the client loads a javascript: URL into the WebView.
        client.onPageFinished(a.webView, "http://example.org/");
        assertTrue(shadowOf(a.webView).getLastLoadedUrl().startsWith("javascript:"));
    }

    @Test
    public void j19OtherAppLinksAskFirstAndCanBeRefusedForGood() {
        Intent weixin = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/x"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "Launcher";
        info.activityInfo.nonLocalizedLabel = "微信";
        // An activity is registered for this app link so the package manager resolves it. The
        // prompt names the app by its label inside 【】.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(weixin, info);

        assertTrue(client.shouldOverrideUrlLoading(a.webView, "weixin://dl/x"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("【微信】"));
        // Accepting starts an intent whose data is the original link. shouldOverrideUrlLoading
        // returning true keeps the WebView from loading the link itself.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("weixin://dl/x"), shadowOf(a).getNextStartedActivity().getData());

        assertTrue(client.shouldOverrideUrlLoading(a.webView, "weixin://dl/x"));
        // After the neutral button, a different URL with the same scheme is still handled, but no
        // prompt appears for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowAlertDialog.reset();
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "weixin://dl/y"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Plain http links are left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(a.webView, "http://example.org/next"));
    }

    @Test
    public void j19FileInputGetsTheChosenUriAndVideoGoesFullscreenUntilBack() {
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // The chooser starts a picker for result with request code 4. Passing RESULT_OK (-1) with
        // a data URI delivers that URI as the array's first element and clears
        // BrowserState.filePathCallback.
        assertTrue(a.webView.getWebChromeClient().onShowFileChooser(a.webView, chosen::set, null));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(4, picker.requestCode);
        a.onActivityResult(4, -1, new Intent().setData(Uri.parse("content://images/1")));
        assertEquals(Uri.parse("content://images/1"), chosen.get()[0]);
        assertNull(BrowserState.filePathCallback);

        View video = new View(a);
        AtomicReference<Boolean> hidden = new AtomicReference<>(false);
        // The custom view is placed in videoContainer. Back removes it and calls the callback
        // given as the second argument.
        a.webView.getWebChromeClient().onShowCustomView(video, () -> hidden.set(true));
        assertSame(a.videoContainer, video.getParent());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(video.getParent());
        assertTrue(hidden.get());
    }

    @Test
    public void mediaDownloadsOfferToPlayOnlineOrDownload() {
        // A video/mp4 download opens a dialog titled "音乐视频", and its positive button starts
        // playback of that address.
        shadowOf(a.webView).getDownloadListener().onDownloadStart("http://localhost:9/v.mp4", "ua", "", "video/mp4", 100);
        Apps.idle(0);
        AlertDialog media = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("音乐视频", shadowOf(media).getTitle().toString());
        media.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apps.idle(0);
        Intent play = shadowOf(a).getNextStartedActivity();
        // Type and data are both checked because Intent.setData clears the type and setType clears
        // the data, so both must have been set together.
        assertEquals("video/*", play.getType());
        assertEquals(Uri.parse("http://localhost:9/v.mp4"), play.getData());
    }
}
