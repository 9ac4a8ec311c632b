/*
 * Tests the screenshot flow: a silent screenshot chosen from the menu writes a file at
 * StorageUtils.getScreenShotPath and starts ScreenShotsActivity. That screen saves a copy into a
 * TalsaRo folder under StorageUtils.baseDir and offers three share targets, two of which report
 * the app missing. File modes are read as POSIX attributes of the file system the test runs on.
 * Storage permission is granted in setUp, after a fresh process and launch.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.ui.ScreenShotsActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotsTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        Apps.grantStorage(a);
    }

    /**
     * Opens the menu, clicks a fixed view in the latest dialog, then clicks the given item in
     * a.mainMenuDialog; idling after each step lets posted work run.
     */
    private void screenshotMenu(int item) {
        a.onMenuOpened(0, null);
        Apps.idle(0);
        ShadowDialog.getLatestDialog().findViewById(2131099794).performClick();
        a.mainMenuDialog.findViewById(item).performClick();
        Apps.idle(0);
    }

    @Test
    public void j13CaptureShowSaveAndShare() throws Exception {
        screenshotMenu(R.id.silent_screen);
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(ScreenShotsActivity.class.getName(), shown.getComponent().getClassName());
        // A non-zero length shows the capture wrote actual image bytes before the screen started.
        assertTrue(new File(StorageUtils.getScreenShotPath()).length() > 0);

        ScreenShotsActivity screen = Robolectric.buildActivity(ScreenShotsActivity.class, shown).setup().get();
        assertEquals("网页截屏", ((TextView) screen.findViewById(R.id.screenshot_title)).getText().toString());
        screen.findViewById(R.id.save_btn).performClick();
        Apps.idle(0);
        assertEquals("图片保存至系统相册", ShadowToast.getTextOfLatestToast());
        // Exactly one saved file is expected, so the folder must hold nothing from earlier runs.
        File[] saved = new File(StorageUtils.baseDir, "TalsaRo").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("ydexport_"));
        assertNotWritableByOthers(saved[0]);

        // Both of these targets must show the same toast and close the share dialog, which is
        // reopened for each one.
        int[] targets = {2131099815, 2131099814};
        for (int target : targets) {
            screen.findViewById(R.id.share_btn).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertEquals("图片分享", ((TextView) share.findViewById(2131099810)).getText().toString());
            share.findViewById(target).performClick();
            Apps.idle(0);
            assertEquals("您的手机没有安装微信，无法分享", ShadowToast.getTextOfLatestToast());
            assertFalse(share.isShowing());
        }
        screen.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131099813).performClick();
        // The remaining target hands the image to the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        assertNotWritableByOthers(new File(StorageUtils.getScreenShotPath()));
    }

    /** The file and its folder, once the chmod that the screen starts has had time to run. */
    private static void assertNotWritableByOthers(File file) throws Exception {
        // A fixed sleep rather than a poll, so the work the screen starts must finish within 500
        // ms for the checks to see its result.
        Thread.sleep(500);
        // Both the file and its folder must be readable by others and not writable by them.
        for (File f : new File[] {file, file.getParentFile()}) {
            Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(f.toPath());
            assertTrue(f + " " + permissions, permissions.contains(PosixFilePermission.OTHERS_READ));
            assertFalse(f + " " + permissions, permissions.contains(PosixFilePermission.OTHERS_WRITE));
        }
    }

    @Test
    public void longScreenshotOfTheHomeSavesAndOfAnEmptyPageSaysSo() {
        screenshotMenu(R.id.long_screen);
        assertEquals(ScreenShotsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The page loaded through go has no content in the test WebView, so the silent long
        // screenshot reports it instead of starting the screen.
        a.urlInput.setText("example.org");
        a.goButton.performClick();
        screenshotMenu(R.id.silent_long_screen);
        assertEquals("页面还没有内容，无法长截屏", ShadowToast.getTextOfLatestToast());
    }
}
