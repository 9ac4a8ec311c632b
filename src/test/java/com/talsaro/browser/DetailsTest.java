/*
 * Exercises DetailsActivity, the second browser window, which opens with a details_url extra. The
 * tests cover back navigation, closing, sharing, the full-screen video view, the home button and
 * pages that ask for a new window. Each test only resets app state; activities are built directly
 * with Robolectric, and the last test hands a WebView to a page through a WebViewTransport
 * message.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.DetailsActivity;
import com.talsaro.browser.ui.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.WeChatHelper;
import unnamed.MessageStore;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Before
    public void setUp() {
        Apps.freshProcess();
    }

    private static DetailsActivity open(Intent intent) {
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static Intent url(String url) {
        return new Intent(Intent.ACTION_VIEW).putExtra("details_url", url);
    }

    /**
     * Sends only the key-down event, straight to onKeyDown.
     */
    private static void back(DetailsActivity d) {
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void j15OpensUrlGoesBackAndClosesOnDoubleBack() {
        DetailsActivity d = open(url("http://example.org/"));
        assertEquals("http://example.org/", shadowOf(d.webView).getLastLoadedUrl());
        // With two history entries, the first back becomes a goBack call rather than a close; the
        // second back finishes the window and loads the blank asset page.
        shadowOf(d.webView).pushEntryToHistory("http://example.org/");
        shadowOf(d.webView).pushEntryToHistory("http://example.org/next");
        Apps.idle(1);
        back(d);
        assertFalse(d.isFinishing());
        assertEquals(1, shadowOf(d.webView).getGoBackInvocations());
        back(d);
        assertTrue(d.isFinishing());
        assertEquals("file:///android_asset/blank.html", shadowOf(d.webView).getLastLoadedUrl());
    }

    @Test
    public void buttonsShareAndGoHomeAndVideoCoversTheWindowUntilBack() {
        DetailsActivity d = open(url("http://example.org/"));
        // The SDK is set up but no share request gets sent, so the click ends in the toast that
        // send shows on failure.
        WeChatHelper.initialize(d);
        d.findViewById(R.id.sharedDetails).performClick();
        Apps.idle(0);
        assertEquals("您的手机没有安装微信，无法分享", ShadowToast.getTextOfLatestToast());

        View video = new View(d);
        AtomicReference<Boolean> hidden = new AtomicReference<>(false);
        // The chrome client places the video in topLayout. Back then hides it, runs the hide
        // callback and keeps the window open.
        shadowOf(d.webView).getWebChromeClient().onShowCustomView(video, () -> hidden.set(true));
        assertTrue(d.isCustomViewShowing());
        assertSame(d.topLayout, video.getParent());
        back(d);
        assertFalse(d.isCustomViewShowing());
        assertTrue(hidden.get());
        assertFalse(d.isFinishing());

        // Home finishes this window and starts MainActivity.
        d.findViewById(R.id.homeDetails).performClick();
        assertTrue(d.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j15PageNewWindowOpensTheDetailsWindowWhichAnswersWithItsWebView() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        AtomicReference<WebView> given = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                given.set(((WebView.WebViewTransport) m.obj).getWebView());
            }
        };
        Message message = handler.obtainMessage();
        // The transport message stands for a page's request for a new window. onCreateWindow
        // answers true and starts an activity rather than handing a view back at once.
        message.obj = a.webView.new WebViewTransport();
        assertTrue(a.webView.getWebChromeClient().onCreateWindow(a.webView, false, true, message));
        Intent start = shadowOf(a).getNextStartedActivity();
        // Opening the started intent delivers the message with the details window's own WebView
        // and leaves no result message stored.
        DetailsActivity d = open(start);
        Apps.idle(0);
        assertSame(d.webView, given.get());
        assertTrue(MessageStore.resultMessages.isEmpty());

        Message again = handler.obtainMessage();
        again.obj = d.webView.new WebViewTransport();
        // A new window requested from the details window starts another DetailsActivity.
        assertTrue(shadowOf(d.webView).getWebChromeClient().onCreateWindow(d.webView, false, true, again));
        assertEquals(DetailsActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        // Opening the same intent again, after its message was delivered, finishes the window at
        // once.
        assertTrue(open(start).isFinishing());
    }
}
