/*
 * Runs a local AppServer over a temporary data folder and points AppConfig's heart and update URLs
 * at it, so background jobs make real HTTP requests; files written into that folder serve as the
 * answers. One test drives the poll broadcast and NRService to fetch push.json and checks
 * notifications and the stored sequence number. The other launches the main activity with site
 * config, scripts and update.json in place, follows the update dialog through the storage
 * permission request to the APK download, then checks bookmarks, host, script cache and reports.
 * server.queries() records requests and is used to wait for each poll.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talsaro.browser.ui.DownloadActivity;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.util.DLApp;
import com.talsaro.browser.util.NR;
import com.talsaro.browser.util.NRService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import unnamed.AppConfig;
import unnamed.BookmarkManager;
import unnamed.ConfigStore;
import unnamed.UrlRewriter;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private File data;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Apps.freshProcess();
        app = RuntimeEnvironment.getApplication();
        data = folder.newFolder("data");
        // Port 0 lets the system pick a free port, and server.port() reads back the one chosen.
        server = new AppServer(data, 0).start();
        String base = "http://127.0.0.1:" + server.port();
        AppConfig.defaultHeartUrl = base + "/api/heart.jsp";
        AppConfig.updateUrl = base + "/api/confol.jsp?name=";
        // Each test starts with an empty rewrite config.
        UrlRewriter.config = new org.json.JSONObject();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void write(String name, String text) throws Exception {
        File file = new File(data, name);
        // mkdirs lets names with folders such as confol/sites be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each time so
     * posted callbacks run; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Apps.idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    private void poll() throws Exception {
        // Clearing first makes getNextStartedService return the service started by this broadcast,
        // not one from an earlier poll.
        shadowOf(app).clearStartedServices();
        new NR().onReceive(app, new Intent("com.talsaro.browser.action.PollTimeup"));
        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(start.getBooleanExtra("get_push_msg", false));
        // Robolectric records started services instead of running them, so the service is created
        // and started by hand with start id 1.
        Robolectric.buildService(NRService.class, start).create().startCommand(0, 1);
        // Waits for the request count to grow past the count before the start, then sleeps and
        // idles so handling of the answer can finish.
        int before = server.queries().size();
        await(() -> server.queries().size() > before);
        Thread.sleep(300);
        Apps.idle(0);
    }

    @Test
    public void j17BootSchedulesThePollAndAGotoShowsANotificationOnce() throws Exception {
        // The boot broadcast must leave an alarm scheduled.
        new NR().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        write("push.json", "{\"action\":\"goto\",\"seq\":5,\"url\":\"http://example.org/news\",\"ticket\":\"t\",\"title\":\"News\",\"content\":\"Read\"}");
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        poll();
        // The first poll sends lastSeq=0; the goto message with seq 5 posts one notification whose
        // tap intent opens its URL, and 5 is stored in config row 1.
        assertTrue(server.queries().get(0).contains("lastSeq=0"));
        assertEquals(1, shadowOf(notices).size());
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("News", shadowOf(notice).getContentTitle().toString());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        MainActivity a = Apps.launch(tap);
        assertEquals("http://example.org/news", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals(5L, ConfigStore.getConfLong(1));

        // After cancelling, a second poll sends lastSeq=5 and the same seq-5 message posts
        // nothing, so a message is shown once.
        notices.cancelAll();
        poll();
        assertTrue(server.queries().get(server.queries().size() - 1).contains("lastSeq=5"));
        assertEquals(0, shadowOf(notices).size());

        // A forcetip message with the lower seq 1 still posts a notification.
        write("push.json", "{\"action\":\"forcetip\",\"seq\":1,\"url\":\"http://example.org/tip\",\"ticket\":\"t\",\"title\":\"Tip\",\"content\":\"c\"}");
        poll();
        assertEquals(1, shadowOf(notices).size());
    }

    @Test
    public void j18StartFetchesConfigScriptsAndOffersTheUpdate() throws Exception {
        DLApp.settings.edit().putBoolean("agree_private_preference", true).commit();
        // The sites answer sets sdomain to this server and a first bookmark as "title;url", both
        // checked after startup.
        write("confol/sites", "{\"sdomain\":\"127.0.0.1:" + server.port() + "\",\"bookmark1\":\"Local news;http://example.org/local\"}");
        write("confol/full.js", "/* full */ var full = 1;");
        write("confol/normal", "/* normal */ var normal = 1;");
        write("www/new.apk", "apk");
        write("update.json", "{\"update\":true,\"url\":\"http://127.0.0.1:" + server.port() + "/new.apk\",\"title\":\"New version\",\"update_log\":\"Fixes\"}");
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        Apps.idle(6);
        // Waits for the update dialog and the bookmark title together, whichever arrives last.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Local news".equals(BookmarkManager.getInstance().bookmarks.get(0).title));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(update).getTitle().toString());
        assertEquals("Fixes", shadowOf(update).getMessage().toString());
        // Without storage permission, accepting the update shows a toast and requests permissions;
        // two grant results are then reported back.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apps.idle(0);
        assertEquals("需要存储权限才能使用该功能！", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(DownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The APK lands under baseDir/download with the file name taken from the update URL.
        File apk = new File(unnamed.StorageUtils.baseDir + "/download", "new.apk");
        await(apk::isFile);
        assertEquals("http://example.org/local", BookmarkManager.getInstance().bookmarks.get(0).url);
        assertEquals("127.0.0.1:" + server.port(), unnamed.PrefsHelper.getHost());
        unnamed.ScriptCache.load();
        assertTrue(unnamed.ScriptCache.script.contains("var full = 1"));

        // Going to plain text leads to exactly two report files in data/reports, with 1.bin
        // non-empty.
        a.urlInput.setText("hello world");
        a.goButton.performClick();
        File reports = new File(data, "reports");
        await(() -> reports.isDirectory() && reports.list().length == 2);
        assertTrue(new File(reports, "1.bin").length() > 0);
    }
}
