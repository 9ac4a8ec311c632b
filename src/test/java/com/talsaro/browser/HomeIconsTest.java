/*
 * Robolectric tests of the home screen's site tiles. A tile view is taken from the adapter of the
 * grid in hsLayout's second child, then tapped or long-pressed. The sheet a long press opens is
 * read as the latest dialog. Hiding is checked two ways, through the first page adapter's count
 * and through the static SiteShortcutCatalog.searchSites list. Both are checked again after a
 * relaunch and after the settings screen restores the tiles.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.GridView;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.ui.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BrowserWindows;
import unnamed.SiteShortcutCatalog;

@RunWith(RobolectricTestRunner.class)
public class HomeIconsTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
    }

    private View tile(int index) {
        // Child index 1 of hsLayout is the grid. getView with a null convert view inflates a fresh
        // row, and the inner layout found in it is the view that receives the clicks below.
        GridView grid = (GridView) a.hsLayout.getChildAt(1);
        return grid.getAdapter().getView(index, null, grid).findViewById(R.id.common_item_layout);
    }

    private Dialog longPress(int index) {
        tile(index).performLongClick();
        // Work queued on the main looper runs here, so the sheet exists before the latest dialog
        // is read.
        Apps.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Looks for an exact title match and returns true at the first hit. It returns false if
     * nothing matches or the list is empty.
     */
    private boolean listed(String title) {
        for (SiteShortcutCatalog.SiteEntry e : SiteShortcutCatalog.searchSites) {
            if (e.title.equals(title)) return true;
        }
        return false;
    }

    @Test
    public void j4TapOpensLongPressOffersWindowShortcutAndHide() {
        tile(0).performClick();
        assertEquals("http://m.baidu.com/", shadowOf(a.webView).getLastLoadedUrl());
        // A tap loads the tile's address and also hides naviLayout.
        assertEquals(View.GONE, a.naviLayout.getVisibility());

        Dialog sheet = longPress(1);
        assertEquals("搜狗", ((android.widget.TextView) sheet.findViewById(2131099737)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(2131099740).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(2131099745).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(2131099734).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(2131099733).getVisibility());
        sheet.findViewById(2131099740).performClick();
        assertSame(BrowserWindows.webViews[1], a.webView);

        // The install-shortcut permission is granted before the shortcut action is chosen. The
        // test then expects exactly one pinned shortcut, labelled with that tile's title.
        shadowOf(a.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        longPress(2).findViewById(2131099745).performClick();
        ShortcutManager shortcuts = a.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("腾讯网", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
    }

    @Test
    public void j4HiddenIconsStayHiddenUntilSettingsRestoresThem() {
        // The count is recorded first so it can be compared twice: hiding index 0 lowers it by
        // one, and the restore in settings brings it back to the same value.
        int count = a.pageAdapters[0].getCount();
        longPress(0).findViewById(2131099734).performClick();
        assertEquals(count - 1, a.pageAdapters[0].getCount());
        assertFalse(listed("百度"));

        // After freshProcess, a new MainActivity is launched and the catalog is checked again; the
        // hidden title must still be absent.
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(listed("百度"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.clear_startpage_btn).performClick();
        // Confirming the alert's positive button performs the restore. Queued work then runs
        // before both the catalog and the adapter of the relaunched activity are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Apps.idle(0);
        assertTrue(listed("百度"));
        assertEquals(count, a.pageAdapters[0].getCount());
    }
}
