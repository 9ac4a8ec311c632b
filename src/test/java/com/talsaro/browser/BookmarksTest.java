/*
 * Drives bookmarks through MainActivity's home list, its menu and long-press sheet, the settings
 * screen's export and import, and the bookmark screen. Each test starts from freshProcess and a
 * launched MainActivity with storage granted. Helpers click views found by id and read the latest
 * toast or dialog, idling the looper so that posted work runs first.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.BookmarkActivity;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.ui.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BookmarkManager;
import unnamed.DatabaseManager;
import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    private MainActivity a;
    private ListView home;

    @Before
    public void setUp() {
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        Apps.grantStorage(a);
        home = a.findViewById(2131099672);
    }

    /**
     * Loads the url so the menu acts on that page, opens the menu dialog, clicks the item that
     * adds the page and returns the toast this produced.
     */
    private String addFromMenu(String url) {
        a.loadUrl(url);
        a.onMenuOpened(0, null);
        Apps.idle(0);
        ShadowDialog.getLatestDialog().findViewById(2131099760).performClick();
        Apps.idle(0);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Scans the home adapter linearly by url and returns -1 when the url is absent, which is how
     * the tests check deletions.
     */
    private int indexOf(String url) {
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            if (url.equals(((BookmarkManager.Bookmark) home.getAdapter().getItem(i)).url)) return i;
        }
        return -1;
    }

    /**
     * Calls the long-click listener directly with a null view, so only the position identifies the
     * row; the sheet it opens is the latest dialog.
     */
    private Dialog longPress(int position) {
        home.getOnItemLongClickListener().onItemLongClick(home, null, position, 0);
        Apps.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Export and import each ask first. The positive button confirms, and idling lets the result
     * toast appear.
     */
    private void confirm(SettingActivity settings, int button) {
        settings.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apps.idle(0);
    }

    @Test
    public void j9AddRenameDeleteExportAndImport() {
        // The home list starts with the five sample bookmarks.
        int samples = home.getAdapter().getCount();
        assertEquals(5, samples);
        assertEquals("添加书签成功。", addFromMenu("http://example.org/a"));
        // Adding the same url a second time gives a different toast and does not grow the list, so
        // the two distinct urls take the count from 5 to 7.
        assertEquals("书签已经存在，无需重复添加。", addFromMenu("http://example.org/a"));
        assertEquals("添加书签成功。", addFromMenu("http://example.org/b"));
        assertEquals(7, home.getAdapter().getCount());

        Dialog sheet = longPress(indexOf("http://example.org/a"));
        sheet.findViewById(2131099736).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(2131099707)).setText("Page A");
        edit.findViewById(2131099648).performClick();
        assertEquals("Page A", ((BookmarkManager.Bookmark) home.getAdapter().getItem(indexOf("http://example.org/a"))).title);

        longPress(indexOf("http://example.org/b")).findViewById(2131099733).performClick();
        assertEquals(-1, indexOf("http://example.org/b"));

        longPress(indexOf("http://example.org/a")).findViewById(2131099751).performClick();
        assertEquals("http://example.org/a", shadowOf(a.webView).getLastLoadedUrl());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        confirm(settings, R.id.export_bookmark_btn);
        assertEquals("导出书签成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(StorageUtils.getBookmarkDir(), "bookmark.xml").exists());

        // Emptying the table and reloading brings the home count to 0, so the count after the
        // import comes from the imported file alone.
        DatabaseManager.getInstance().database.delete("bookmark", null, null);
        BookmarkManager.getInstance().loadBookmarks();
        assertEquals(0, home.getAdapter().getCount());
        confirm(settings, R.id.import_bookmark_btn);
        assertEquals("导入书签成功", ShadowToast.getTextOfLatestToast());
        // The import restores the five samples plus a. b was deleted before the export, so the
        // count is 5 + 1 = 6, and a keeps its new title.
        assertEquals(6, home.getAdapter().getCount());
        assertEquals("Page A", ((BookmarkManager.Bookmark) home.getAdapter().getItem(indexOf("http://example.org/a"))).title);
    }

    @Test
    public void aBackedUpBookmarkWithAnEmptyTitleIsImported() throws Exception {
        StorageUtils.createDirs();
        // The first entry has no text, so its title is empty; the import must still add it
        // alongside the titled one.
        Files.write(new File(StorageUtils.getBookmarkDir(), "bookmark.xml").toPath(), ("<bookmarks ver=\"1\">"
                + "<bm url=\"http://example.org/e\" time=\"1\"></bm><bm url=\"http://example.org/t\" time=\"2\">T</bm>"
                + "</bookmarks>").getBytes("UTF-8"));
        confirm(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.import_bookmark_btn);
        assertEquals("导入书签成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(-1, indexOf("http://example.org/e"));
        assertEquals("T", ((BookmarkManager.Bookmark) home.getAdapter().getItem(indexOf("http://example.org/t"))).title);
    }

    @Test
    public void sampleBookmarksShowTheirSitesAndCannotBeEdited() {
        BookmarkManager.Bookmark first = (BookmarkManager.Bookmark) home.getAdapter().getItem(0);
        // A sample's url must not start with $, and clicking the sample loads that same url.
        assertFalse(first.url.startsWith("$"));
        home.getOnItemClickListener().onItemClick(home, null, 0, 0);
        assertEquals(first.url, shadowOf(a.webView).getLastLoadedUrl());
        // Editing a sample is refused with a toast.
        longPress(0).findViewById(2131099736).performClick();
        Apps.idle(0);
        assertEquals("示例书签不能编辑", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j9BookmarkScreenOpensOneAndDeletesTheTickedOnes() {
        addFromMenu("http://example.org/a");
        addFromMenu("http://example.org/b");
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_items);
        // The 5 samples plus the two added urls.
        assertEquals(7, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.bookmark_checkbox)).setChecked(true);
        }
        // Ticking the first two rows and pressing the action deletes both, and the home list drops
        // to 5 as well.
        screen.findViewById(R.id.list_action).performClick();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(5, home.getAdapter().getCount());

        // Clicking a row closes the screen and loads that row's url in the main window.
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(((BookmarkManager.Bookmark) list.getAdapter().getItem(0)).url, shadowOf(a.webView).getLastLoadedUrl());
    }
}
