/*
 * Robolectric tests of the options menu. onMenuOpened is called directly, the newest dialog is
 * taken as the menu, and items are clicked by view id, with pick returning the latest toast text.
 * The first test goes through every item and checks toasts, WebView text size, alerts,
 * BrowserState values and started activities. The second covers fullscreen: the toolbar is hidden,
 * a draggable floating button replaces it, and a stored preference brings fullscreen back on the
 * next launch.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.talsaro.browser.ui.BookmarkActivity;
import com.talsaro.browser.ui.DownloadActivity;
import com.talsaro.browser.ui.HistoryActivity;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.ui.QrActivity;
import com.talsaro.browser.ui.SettingActivity;
import com.talsaro.browser.util.DLApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingSwitches;
import unnamed.AppHelper;
import unnamed.BrowserState;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        // AppHelper.fontSize is static and the font steps below change it, so it is nulled before
        // each launch to give every test the same start.
        AppHelper.fontSize = null;
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
    }

    private Dialog menu() {
        a.onMenuOpened(0, null);
        Apps.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The menu is reopened for each action. If an action shows no toast, ShadowToast returns
     * whichever toast came before.
     */
    private String pick(int id) {
        menu().findViewById(id).performClick();
        Apps.idle(0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j5EveryMenuItemDoesItsJob() {
        // Storage and camera permissions are granted before the menu is used, so items that ask
        // for them go ahead in the test.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Dialog m = menu();
        assertEquals(View.GONE, m.findViewById(2131099778).getVisibility());
        // On the start page, bookmarking and refresh are refused with toasts, and one item stays
        // hidden until a web page is loaded.
        assertEquals("起始页不能添加为书签", pick(2131099760));
        assertEquals("起始页不需要刷新", pick(2131099784));

        a.urlInput.setText("example.org");
        a.goButton.performClick();
        assertEquals(View.VISIBLE, menu().findViewById(2131099778).getVisibility());
        // The first id steps the text size up: larger, then largest, then a toast saying it is
        // already at the top. From the largest size, three steps with the other id reach the
        // smallest label, and a fourth reports the bottom.
        assertEquals("网页字体设置为：【加大】", pick(2131099709));
        assertEquals(WebSettings.TextSize.LARGER, a.webView.getSettings().getTextSize());
        assertEquals("网页字体设置为：【最大】", pick(2131099709));
        assertEquals("已经最大了，休息休息！", pick(2131099709));
        pick(2131099783);
        pick(2131099783);
        assertEquals("网页字体设置为：【小码】", pick(2131099783));
        assertEquals("已经最小了，休息休息！", pick(2131099783));

        pick(2131099766);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("http://example.org"));

        pick(2131099784);
        assertTrue(shadowOf(a.webView).getReloadInvocations() > 0);

        // The share item sets currentType to 997 and currentUrl to the page, the same type the
        // page share test expects.
        pick(2131099807);
        assertEquals(997, BrowserState.currentType);
        assertEquals("http://example.org", BrowserState.currentUrl);

        // Each row holds one id and is paired by index with started, so the i-th item must start
        // the i-th activity class.
        int[][] screens = {{2131099761}, {2131099765}, {2131099763}, {2131099768}, {2131099793}};
        Class<?>[] started = {BookmarkActivity.class, HistoryActivity.class, DownloadActivity.class,
                SettingActivity.class, QrActivity.class};
        for (int i = 0; i < screens.length; i++) {
            pick(screens[i][0]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(started[i].getName(), next.getComponent().getClassName());
        }

        pick(2131099794);
        assertTrue(a.mainMenuDialog.isShowing());
        a.mainMenuDialog.findViewById(com.talsaro.browser.R.id.cancel_button).performClick();
        assertFalse(a.mainMenuDialog.isShowing());

        pick(2131099767);
        // Whether exit finishes at once or shows the cache dialog depends on the stored exit
        // count, so either outcome passes.
        assertTrue(a.isFinishing() || a.clearCacheDialog.isShowing());
    }

    @Test
    public void j5FullscreenHidesToolbarShowsFloatingButtonAndIsRemembered() {
        assertEquals("全屏", ((TextView) menu().findViewById(2131099764)).getText().toString());
        pick(2131099764);
        assertEquals(View.GONE, a.chromeView.getVisibility());
        assertEquals(View.VISIBLE, a.floatingButton.getVisibility());
        assertTrue(DLApp.settings.getBoolean("fullscreen_preference", false));

        // A drag from (100, 300) to (70, 260) gives floatX = 100 − 70 = 30 and floatY = 300 − 260
        // = 40. A drag leaves the toolbar hidden.
        a.floatingButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        a.floatingButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 260, 0));
        a.floatingButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 70, 260, 0));
        assertEquals(30, a.floatX);
        assertEquals(40, a.floatY);
        assertEquals(View.GONE, a.chromeView.getVisibility());

        int[] at = new int[2];
        a.floatingButton.getLocationOnScreen(at);
        // Down and up at the same point, 2 pixels inside the button's screen position, act as a
        // tap. The tap restores chromeView, hides the button and switches the menu label from "全屏"
        // to "复屏".
        a.floatingButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        a.floatingButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        assertEquals(View.VISIBLE, a.chromeView.getVisibility());
        assertEquals(View.GONE, a.floatingButton.getVisibility());
        assertEquals("复屏", ((TextView) menu().findViewById(2131099764)).getText().toString());

        // The fullscreen preference is read again on relaunch, so the new activity starts with
        // chromeView gone.
        Apps.freshProcess();
        MainActivity again = Apps.launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, again.chromeView.getVisibility());
        assertTrue(SettingSwitches.isFullscreen());
    }
}
