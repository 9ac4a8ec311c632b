/*
 * Tests SettingActivity: clicking the four switch rows turns their settings on, which shows at
 * once in the main WebView, newly created WebViews and the window flags, and survives a fresh
 * process. Unchecking the boxes turns the settings off and stores that too. A second test covers
 * clearing cache and cookies, the settingsFlipper pages, the pages opened from the permission
 * page, and the start-page button.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.ui.PrivateActivity;
import com.talsaro.browser.ui.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingSwitches;
import unnamed.BrowserWindows;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void j12SwitchesAreStoredAndApplied() {
        SettingActivity s = open();
        // The four rows clicked here are expected to leave the four boxes below checked.
        int[] rows = {R.id.not_loading_pic_view, R.id.not_overlapped_new_page_view, R.id.show_nav_toolbar_view, R.id.keep_screen_on_view};
        int[] boxes = {R.id.no_pic_checkbox, R.id.no_new_page_overlapped, R.id.nav_bookmark_checkbox, R.id.keep_screen_on_checkbox};
        for (int row : rows) {
            s.findViewById(row).performClick();
        }
        // No-pic blocks network images on the current WebView, no-stack makes new WebViews refuse
        // multiple windows, and keep-screen-on sets the window flag.
        assertTrue(a.webView.getSettings().getBlockNetworkImage());
        assertFalse(BrowserWindows.createWebView(a, "about:blank").getSettings().supportMultipleWindows());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // After a fresh process and relaunch, the settings must come back from storage into the
        // WebView, the checkboxes and SettingSwitches.
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(a.webView.getSettings().getBlockNetworkImage());
        s = open();
        for (int box : boxes) {
            assertTrue(((CheckBox) s.findViewById(box)).isChecked());
        }
        assertTrue(SettingSwitches.isNoPic() && SettingSwitches.isNoStack() && SettingSwitches.isBookmarkOn() && SettingSwitches.isScreenOn());
        // The boxes are unchecked directly rather than through their rows, so the boxes themselves
        // must apply and store the change.
        for (int box : boxes) {
            ((CheckBox) s.findViewById(box)).setChecked(false);
        }
        assertFalse(a.webView.getSettings().getBlockNetworkImage());
        assertTrue(BrowserWindows.createWebView(a, "about:blank").getSettings().supportMultipleWindows());
        // A further fresh process shows all four off, proving the unchecking was stored.
        Apps.freshProcess();
        assertFalse(SettingSwitches.isNoPic() || SettingSwitches.isNoStack() || SettingSwitches.isBookmarkOn() || SettingSwitches.isScreenOn());
    }

    @Test
    public void j12ButtonsClearAndOpenPages() {
        SettingActivity s = open();
        s.findViewById(R.id.clear_page_cache_btn).performClick();
        Apps.idle(0);
        assertEquals("页面缓存成功清空！", ShadowToast.getTextOfLatestToast());

        CookieManager.getInstance().setCookie("http://example.org", "a=b");
        s.findViewById(R.id.clear_cookies_btn).performClick();
        // Clearing cookies needs the confirm dialog's positive button, unlike clearing the page
        // cache.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apps.idle(0);
        assertEquals("Cookie成功清空！", ShadowToast.getTextOfLatestToast());
        assertNull(CookieManager.getInstance().getCookie("http://example.org"));

        s.findViewById(R.id.permission_set_btn).performClick();
        // Child 1 is the permission page; the back key later returns the flipper to child 0.
        assertEquals(1, s.settingsFlipper.getDisplayedChild());
        s.findViewById(R.id.local_permission).performClick();
        // The permission link starts PrivateActivity with action "perm", which loads a bundled
        // asset page; the privacy link uses action "privacy".
        Intent perm = shadowOf(s).getNextStartedActivity();
        assertEquals("perm", perm.getAction());
        PrivateActivity page = Robolectric.buildActivity(PrivateActivity.class, perm).setup().get();
        assertEquals("权限说明", ((TextView) page.findViewById(R.id.list_title)).getText().toString());
        assertEquals("file:///android_asset/perm.html", shadowOf((WebView) page.findViewById(R.id.private_page)).getLastLoadedUrl());
        s.findViewById(R.id.privacy_policy).performClick();
        assertEquals("privacy", shadowOf(s).getNextStartedActivity().getAction());
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, s.settingsFlipper.getDisplayedChild());

        s.findViewById(R.id.back_to_browse_btn).performClick();
        // The back-to-browse button shows child 2, and back_button01 returns to child 0 without
        // finishing the activity.
        assertEquals(2, s.settingsFlipper.getDisplayedChild());
        s.findViewById(R.id.back_button01).performClick();
        assertEquals(0, s.settingsFlipper.getDisplayedChild());
        assertFalse(s.isFinishing());
        // The start-page button finishes settings and loads the home URL in the main WebView.
        s.findViewById(R.id.start_page_btn).performClick();
        assertTrue(s.isFinishing());
        assertEquals("http://home.example/", shadowOf(a.webView).getLastLoadedUrl());
    }
}
