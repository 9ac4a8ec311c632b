/*
 * Resets static app state between Robolectric tests and drives activities and the paused main
 * looper. Each test's setup calls freshProcess before launch builds MainActivity, so the activity
 * starts from the cleared singletons, switches and storage directories; idle advances the looper
 * clock so that posted work runs.
 */
package com.talsaro.browser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.talsaro.browser.ui.MainActivity;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.SettingSwitches;
import unnamed.BookmarkManager;
import unnamed.BrowserState;
import unnamed.ConfigStore;
import unnamed.DatabaseManager;
import unnamed.HiddenIconCache;
import unnamed.HistoryManager;
import unnamed.BrowserWindows;
import unnamed.StorageUtils;

/** Test helper: gives each test a fresh app state, as a new process would have. */
public final class Apps {
    private Apps() {
    }

    public static void freshProcess() {
        try {
            // FileProvider keeps its path roots in a static cache. Clearing it lets a test that
            // changes the storage state get content URIs built from the new directories.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DatabaseManager.instance = null;
        BookmarkManager.instance = null;
        HistoryManager.instance = null;
        HiddenIconCache.instance = null;
        SettingSwitches.fullscreenFlag = SettingSwitches.privacyAgreed = SettingSwitches.noPicFlag = -1;
        SettingSwitches.noStackFlag = SettingSwitches.bookmarkOnFlag = SettingSwitches.screenOnFlag = -1;
        ConfigStore.exitCounter = 0;
        ConfigStore.syncToken = null;
        ConfigStore.syncTime = -1;
        Arrays.fill(BrowserWindows.webViews, null);
        BrowserState.mainActivity = null;
        // Storage is reported mounted before initDirs runs; a test that wants the app-private
        // folder sets it unmounted and calls initDirs again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtils.initDirs();
    }

    public static MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume; idling one second then runs
        // the work it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(1);
        return activity;
    }

    public static void grantStorage(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * idleFor moves the paused main looper forward by the given time and runs the tasks that fall
     * due, so idle(0) runs only what is already due.
     */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
