/*
 * Robolectric tests of browsing history. A visit is made by loading a URL and then passing a title
 * through the WebView's chrome client. The history screen, the HistoryManager singleton and the
 * settings screen are then checked against the recorded entries. Setting HistoryManager.instance
 * to null makes getInstance build a new manager, which shows whether entries outlast the in-memory
 * object.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.HistoryActivity;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.ui.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.HistoryManager;
import unnamed.PrivateBrowsing;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        // PrivateBrowsing.enabled is a static field, so it keeps its value between tests in one
        // JVM. The second test sets it to true, so it is cleared here.
        PrivateBrowsing.enabled = false;
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * The title is sent after the load because the recorded entry carries the title given here.
     */
    private void visit(String url, String title) {
        a.loadUrl(url);
        a.webView.getWebChromeClient().onReceivedTitle(a.webView, title);
    }

    @Test
    public void j10VisitsAreListedNewestFirstOpenedAndCleared() {
        visit("http://example.org/one", "One");
        Apps.idle(1);
        visit("http://example.org/two", "Two");
        // The start page is visited as well, yet the list below expects two rows, so the start
        // page must not be recorded.
        visit("file:///android_asset/index.html", "起始页");

        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_items);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Two", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_title)).getText().toString());
        // The newest entry sits at position 0, so position 1 is the older page "One".
        list.performItemClick(null, 1, 1);
        assertTrue(screen.isFinishing());
        assertEquals("http://example.org/one", shadowOf(a.webView).getLastLoadedUrl());

        // Once the singleton is dropped, getInstance builds a new one. Its first entry still being
        // "Two" shows that the order survives the reload.
        HistoryManager.instance = null;
        assertEquals("Two", HistoryManager.getInstance().entries.getFirst().title);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.clear_browse_history_btn).performClick();
        assertEquals(0, HistoryManager.getInstance().entries.size());
        HistoryManager.instance = null;
        assertEquals(0, HistoryManager.getInstance().entries.size());
    }

    @Test
    public void revisitMovesThePageToTheTopWithoutDuplicatingAndPrivateBrowsingRecordsNothing() {
        visit("http://example.org/one", "One");
        visit("http://example.org/two", "Two");
        // A revisit replaces the old entry rather than adding one: the count stays at 2 and the
        // new title moves to the front.
        visit("http://example.org/one", "One again");
        assertEquals(2, HistoryManager.getInstance().entries.size());
        assertEquals("One again", HistoryManager.getInstance().entries.getFirst().title);

        PrivateBrowsing.enabled = true;
        visit("http://example.org/three", "Three");
        assertEquals(2, HistoryManager.getInstance().entries.size());
    }
}
