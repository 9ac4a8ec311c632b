/*
 * Robolectric tests of MainActivity's main screen: the launch state and privacy prompt, how
 * address-bar text becomes a loaded URL, the progress bar and toolbar icons, back-key handling
 * with the exit count kept in ConfigStore, and VIEW intents. Most checks read the shadow WebView's
 * last loaded URL or view visibilities. Back history is built by hand with pushEntryToHistory,
 * because canGoBack and goBack in these tests act on those shadow entries.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.util.DLApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Only freshProcess is shared; each test launches its own activity, sometimes with a
        // specific intent.
        Apps.freshProcess();
    }

    private static String loaded(MainActivity a) {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    private static void submit(MainActivity a, String text) {
        a.urlInput.setText(text);
        a.goButton.performClick();
    }

    @Test
    public void j1LaunchShowsHomeAndPrivacyAgreementIsRemembered() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, a.naviLayout.getVisibility());
        assertEquals(View.GONE, a.webViewFrame.getVisibility());
        // The bundled index.html is loaded even though naviLayout is visible and webViewFrame is
        // gone.
        assertEquals("file:///android_asset/index.html", loaded(a));
        assertEquals(3, a.tabBar.tabViews.length);
        assertEquals("常用", ((TextView) a.tabBar.tabViews[1]).getText().toString());
        assertTrue(a.pageAdapters[0].getCount() > 0);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apps.idle(0);
        // Accepting the prompt stores agree_private_preference as true in DLApp.settings. After
        // the relaunch below, no alert is expected once that flag is stored.
        assertTrue(DLApp.settings.getBoolean("agree_private_preference", false));

        Apps.freshProcess();
        // ShadowAlertDialog keeps the last dialog in static state. Without this reset the earlier
        // prompt would still be returned and assertNull would fail.
        ShadowAlertDialog.reset();
        Apps.launch(new Intent(Intent.ACTION_MAIN));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void j2AddressBarOpensAddressesAndSearches() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, a.clearInputButton.getVisibility());
        a.urlInput.setText("x");
        // The clear button follows the input: hidden while empty, shown after typing, and hidden
        // again once the click empties the field.
        assertEquals(View.VISIBLE, a.clearInputButton.getVisibility());
        a.clearInputButton.performClick();
        assertEquals(View.GONE, a.clearInputButton.getVisibility());

        submit(a, "example.org");
        assertEquals("http://example.org", loaded(a));
        assertEquals(View.GONE, a.naviLayout.getVisibility());

        a.urlInput.setText("hello world");
        a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Text containing a space is sent as a search. The query is form-encoded, so "hello world"
        // ends in keyword=hello+world. The Enter key submits the same way goButton does.
        assertTrue(loaded(a), loaded(a).endsWith("keyword=hello+world"));

        submit(a, "");
        // Empty input is not rejected: it loads the search address with an empty keyword.
        assertEquals("https://wap.sogou.com/web/sl?bid=SOGOU_BID_PLACEHOLDER&keyword=", loaded(a));
    }

    @Test
    public void addressRulesKeepUrlsAndPrefixHostsAndIps() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        submit(a, "https://example.org/a?b=c");
        assertEquals("https://example.org/a?b=c", loaded(a));
        submit(a, "192.168.1.20");
        assertEquals("http://192.168.1.20", loaded(a));
        submit(a, "news.example.com/path");
        assertEquals("http://news.example.com/path", loaded(a));
        submit(a, "how to cook");
        assertTrue(loaded(a).endsWith("keyword=how+to+cook"));
    }

    @Test
    public void j3ToolbarFollowsProgressAndHistory() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        submit(a, "example.org");
        a.webView.getWebChromeClient().onProgressChanged(a.webView, 20);
        // At 20 the bar reads 3200, and the forward button shows one drawable while loading and
        // another at 100. The back button's drawable is checked at that point too.
        assertEquals(3200, a.progressBar.getProgress());
        assertEquals(2131034128, shadowOf(a.forwardButton.getDrawable()).getCreatedFromResId());
        a.webView.getWebChromeClient().onProgressChanged(a.webView, 100);
        assertEquals(0, a.progressBar.getProgress());
        assertEquals(2131034142, shadowOf(a.forwardButton.getDrawable()).getCreatedFromResId());
        assertEquals(2131034134, shadowOf(a.backButton.getDrawable()).getCreatedFromResId());
        // With no WebView history yet, back from the first page brings naviLayout back into view.
        a.backButton.performClick();
        assertEquals(View.VISIBLE, a.naviLayout.getVisibility());

        submit(a, "example.com");
        a.webView.getWebChromeClient().onProgressChanged(a.webView, 40);
        // This back press comes at progress 40 with no history, and naviLayout stays gone, unlike
        // the press at 100 above.
        a.backButton.performClick();
        assertEquals(View.GONE, a.naviLayout.getVisibility());
        shadowOf(a.webView).pushEntryToHistory("http://example.org");
        shadowOf(a.webView).pushEntryToHistory("http://example.com");
        // With two shadow entries, back moves the WebView to the first entry.
        a.backButton.performClick();
        assertEquals("http://example.org", a.webView.getUrl());

        a.findViewById(2131099717).performClick();
        assertEquals("file:///android_asset/index.html", loaded(a));
        assertEquals(View.VISIBLE, a.naviLayout.getVisibility());
    }

    @Test
    public void progressMapsOntoTheBarWithJumps() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        // Each pair is {reported progress, expected bar value}. The mapping is not linear: 38, 39,
        // 61 and 62 all give 6200. At 100 the bar falls to 0, so it is empty once loading ends.
        int[][] cases = {{5, 1200}, {12, 1900}, {38, 6200}, {39, 6200}, {61, 6200}, {62, 6200}, {99, 9900}, {100, 0}};
        for (int[] c : cases) {
            a.updateProgress(c[0]);
            assertEquals("progress " + c[0], c[1], a.progressBar.getProgress());
        }
    }

    @Test
    public void j3BackKeyGoesBackThenExitsOnSecondPressWithCachePrompt() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        submit(a, "example.org");
        shadowOf(a.webView).pushEntryToHistory("http://example.org");
        submit(a, "example.com");
        shadowOf(a.webView).pushEntryToHistory("http://example.com");
        assertTrue(a.webView.canGoBack());
        // The first press uses the WebView's history, after which canGoBack is false and the next
        // press must be handled by the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("http://example.org", a.webView.getUrl());
        assertFalse(a.webView.canGoBack());
        // Key 4 is set to 5 and exitCounter to 0 so the exit below starts from known values.
        // Leaving raises key 4 from 5 to 6, and at this count no cache dialog comes between the
        // second press and finishing.
        ConfigStore.setConfLong(4, 5L);
        ConfigStore.exitCounter = 0;
        Apps.idle(3);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Apps.idle(0);
        // With nothing left to go back to, the first press only shows the "press again to exit"
        // toast and keeps the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(6L, ConfigStore.getConfLong(4));
    }

    @Test
    public void exitOnEveryClearPreCountthRunOffersCacheClear() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        // With the count at 30, clearCacheOrExit shows clearCacheDialog instead of finishing. The
        // negative button then finishes, and the count still rises to 31.
        ConfigStore.setConfLong(4, 30L);
        ConfigStore.exitCounter = 0;
        a.clearCacheOrExit();
        assertFalse(a.isFinishing());
        assertTrue(a.clearCacheDialog.isShowing());
        a.clearCacheDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Apps.idle(0);
        assertTrue(a.isFinishing());
        assertEquals(31L, ConfigStore.getConfLong(4));
    }

    @Test
    public void j20ViewIntentOpensUrlAndASecondOneFollows() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/a"));
        MainActivity a = Apps.launch(view);
        assertEquals("http://example.org/a", loaded(a));
        assertEquals(View.GONE, a.naviLayout.getVisibility());

        Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/b"));
        // onResume is called after onNewIntent, which matches the platform's order, and the new
        // URL is only checked after both have run.
        a.onNewIntent(second);
        a.onResume();
        assertEquals("https://example.org/b", loaded(a));
    }
}
