/*
 * Tests the window grid: menuButton shows a dialog whose grid has nine tiles, one per slot in
 * BrowserWindows.webViews. Clicking an empty tile's thumbnail opens a window in that slot and
 * makes it current, and the close view empties its slot. The long-press sheet opens a link in a
 * new window, in a background window or the page itself in a new window, until every slot is taken
 * and a limit toast appears.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BrowserState;
import unnamed.ImageLongClickListener;
import unnamed.BrowserWindows;
import unnamed.TabManager;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Each call opens the menu again and returns the newest dialog.
     */
    private Dialog grid() {
        a.menuButton.performClick();
        Apps.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private View tile(Dialog d, int position) {
        GridView g = d.findViewById(2131099819);
        ListAdapter adapter = g.getAdapter();
        // A null convertView gives a freshly built tile, so clicks reach the listeners the adapter
        // attaches.
        return adapter.getView(position, null, g);
    }

    /**
     * Counts non-null slots in BrowserWindows.webViews.
     */
    private int open() {
        int n = 0;
        for (Object v : BrowserWindows.webViews) {
            if (v != null) n++;
        }
        return n;
    }

    @Test
    public void j6OpenSwitchAndCloseWindows() {
        Dialog d = grid();
        assertTrue(d.isShowing());
        assertEquals(9, ((GridView) d.findViewById(2131099819)).getAdapter().getCount());
        View empty = tile(d, 1);
        assertEquals("新建窗口", ((TextView) empty.findViewById(R.id.tvTitle)).getText().toString());
        empty.findViewById(R.id.ivThumb).performClick();
        assertSame(BrowserWindows.webViews[1], a.webView);
        a.urlInput.setText("example.org");
        a.goButton.performClick();

        tile(grid(), 2).findViewById(R.id.ivThumb).performClick();
        // Slots 0, 1 and 2 are now open, with slot 2 current.
        assertEquals(3, open());
        assertSame(BrowserWindows.webViews[2], a.webView);

        tile(grid(), 1).findViewById(R.id.ivThumb).performClick();
        assertSame(BrowserWindows.webViews[1], a.webView);
        // Window 1 holds the page loaded earlier, so switching to it hides naviLayout.
        assertEquals(View.GONE, a.naviLayout.getVisibility());

        // Closing the current window empties its slot, and the current WebView falls back to one
        // of the others.
        tile(grid(), 1).findViewById(R.id.ivClose).performClick();
        assertEquals(2, open());
        assertNull(BrowserWindows.webViews[1]);
        assertNotSame(null, a.webView);
        assertTrue(a.webView == BrowserWindows.webViews[0] || a.webView == BrowserWindows.webViews[2]);
    }

    @Test
    public void j6LinksOpenInNewWindowsUntilAllNineAreTaken() {
        // linkUrl must be set before the sheet is shown, as the new-window views load it rather
        // than the page URL.
        BrowserState.linkUrl = "http://example.org/next";
        ImageLongClickListener.showLongPressDialog(7, "http://example.org/page", null, null, -1);
        Apps.idle(0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(2131099742).getVisibility());
        // This view opens linkUrl in slot 1 and switches to it.
        sheet.findViewById(2131099742).performClick();
        assertSame(BrowserWindows.webViews[1], a.webView);
        assertEquals("http://example.org/next", shadowOf(a.webView).getLastLoadedUrl());

        ImageLongClickListener.showLongPressDialog(7, "http://example.org/page", null, null, -1);
        Apps.idle(0);
        // This view loads linkUrl into slot 2 while slot 1 stays current.
        ShadowDialog.getLatestDialog().findViewById(2131099741).performClick();
        assertEquals("http://example.org/next", shadowOf(BrowserWindows.webViews[2]).getLastLoadedUrl());
        assertSame(BrowserWindows.webViews[1], a.webView);

        ImageLongClickListener.showLongPressDialog(7, "http://example.org/page", null, null, -1);
        Apps.idle(0);
        // This view opens the page URL in slot 3 and switches to it.
        ShadowDialog.getLatestDialog().findViewById(2131099740).performClick();
        assertEquals("http://example.org/page", shadowOf(a.webView).getLastLoadedUrl());
        assertSame(BrowserWindows.webViews[3], a.webView);

        // Loading tabs up to TabManager.thumbnails.length fills every remaining slot, so the next
        // new-window click shows the limit toast.
        for (int i = 4; i < TabManager.thumbnails.length; i++) {
            TabManager.loadTab(i, "http://example.org/" + i);
        }
        ImageLongClickListener.showLongPressDialog(7, "http://example.org/page", null, null, -1);
        Apps.idle(0);
        ShadowDialog.getLatestDialog().findViewById(2131099742).performClick();
        Apps.idle(0);
        assertEquals("打开的窗口数已达上限！！！", ShadowToast.getTextOfLatestToast());
    }
}
