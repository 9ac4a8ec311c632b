/*
 * Runs real downloads against a local HTTP server. The cases are a first attempt cut short and
 * then resumed from the download screen, a file kept in the app's own folder and opened through a
 * content URI, a body sent without a length, and a blocked package offer. Tasks run off the main
 * thread, so waitFor polls their state while idling the looper; each test starts from a fresh
 * process with no download tasks.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talsaro.browser.R;
import com.talsaro.browser.ui.DownloadActivity;
import com.talsaro.browser.ui.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.StorageUtils;
import unnamed.TaskStatus;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private HttpServer server;
    /**
     * 300 KiB of patterned bytes, so a resumed file joined at the wrong offset would not compare
     * equal.
     */
    private final byte[] body = new byte[300 * 1024];
    /**
     * requests counts the answers to /f.bin; resumedFrom records the start of the last ranged
     * request and stays -1 until one arrives.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private final AtomicInteger resumedFrom = new AtomicInteger(-1);

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            OutputStream out;
            if (range != null) {
                // Takes the first number of a header such as bytes=1000-, giving 1000, then
                // answers 206 with the bytes from that offset to the end.
                int from = Integer.parseInt(range.replaceAll("\\D+(\\d+)-.*", "$1"));
                resumedFrom.set(from);
                exchange.sendResponseHeaders(206, body.length - from);
                out = exchange.getResponseBody();
                out.write(body, from, body.length - from);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                out = exchange.getResponseBody();
                // The first unranged answer declares all 307200 bytes but sends only 153600, so
                // that attempt fails; later answers send the whole body.
                out.write(body, 0, requests.get() == 0 ? body.length / 2 : body.length);
            }
            requests.incrementAndGet();
            out.flush();
            exchange.close();
        });
        server.createContext("/nolength.bin", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            // A length of 0 makes the built-in server use chunked encoding, so the client gets no
            // Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Apps.freshProcess();
        // Removes tasks left by earlier tests, so findTask sees only this test's download.
        DownloadManager.deleteAll(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(DownloadTask task, TaskStatus state) throws InterruptedException {
        // Checks up to 200 times, 50 ms apart, for about ten seconds in all, idling the looper
        // each time so the task's posted updates run.
        for (int i = 0; i < 200 && task.state != state; i++) {
            Thread.sleep(50);
            Apps.idle(0);
        }
        assertEquals(state, task.state);
    }

    /** Starts a file from a page with storage granted, confirms it and returns its url. */
    private String confirmDownloadFromAPage(String name) {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        Apps.grantStorage(a);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        // Offers the file as a page would. The confirm dialog names the file, and accepting it
        // starts the download screen.
        shadowOf(a.webView).getDownloadListener().onDownloadStart(url, "ua", "", "application/octet-stream", body.length);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains(name));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        return url;
    }

    @Test
    public void j11ConfirmDownloadResumeOpenAndDelete() throws Exception {
        String url = confirmDownloadFromAPage("f.bin");

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        DownloadTask task = DownloadManager.findTask(url).task;
        // The half-sent first answer leaves the task in the error state, with a retry button on
        // its row.
        waitFor(task, TaskStatus.STOP_ERROR);
        ListView list = screen.findViewById(R.id.list_items);
        Button retry = list.getAdapter().getView(0, null, list).findViewById(R.id.Button02);
        assertEquals("重试", retry.getText().toString());
        retry.performClick();
        waitFor(task, TaskStatus.SUCC);
        File file = new File(task.getFilePath());
        assertTrue(file.getPath().endsWith("f.bin"));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // The retry asked for a range that starts after some bytes but no later than the 153600
        // the first answer sent, and the finished file matches the full body.
        assertTrue(resumedFrom.get() > 0 && resumedFrom.get() <= body.length / 2);
        assertEquals("下载完成", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TextStatus)).getText().toString());

        // Opening the finished file starts a viewer activity; deleting it through the long-press
        // dialog removes the task and its row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.Button01).performClick();
        Apps.idle(0);
        assertNotNull(shadowOf(screen).getNextStartedActivity());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        screen.taskDialog.findViewById(R.id.download_delete).performClick();
        assertNull(DownloadManager.findTask(url));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void j11DownloadKeptInTheAppsOwnFolderOpensThroughTheFileProvider() throws Exception {
        // With storage unmounted and the directories rebuilt, the file goes to the app's own
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        StorageUtils.initDirs();
        // Starting the counter at 1 makes the first answer whole, so the task succeeds without a
        // retry.
        requests.set(1);
        String url = confirmDownloadFromAPage("f.bin");
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        DownloadTask task = DownloadManager.findTask(url).task;
        waitFor(task, TaskStatus.SUCC);
        assertTrue(task.getFilePath().contains("app_contosoApp"));
        ListView list = screen.findViewById(R.id.list_items);
        list.getAdapter().getView(0, null, list).findViewById(R.id.Button01).performClick();
        Apps.idle(0);
        // The view intent carries a content URI under the file provider's app/download path rather
        // than a file path.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().startsWith("content://com.talsaro.browser.fileprovider/app/download/f.bin"));
    }

    @Test
    public void aFileSentWithoutItsLengthIsDownloadedWhole() throws Exception {
        String url = confirmDownloadFromAPage("nolength.bin");
        DownloadTask task = DownloadManager.findTask(url).task;
        waitFor(task, TaskStatus.SUCC);
        assertArrayEquals(body, Files.readAllBytes(new File(task.getFilePath()).toPath()));
    }

    @Test
    public void forbiddenFilesAreNotOfferedAgain() {
        MainActivity a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(a.webView).getDownloadListener().onDownloadStart("http://localhost:9/x.apk?t=1", "ua", "",
                "application/vnd.android.package-archive", 10);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("程序软件"));
        // The neutral button closes the offer, and after it the same file with another query
        // string brings up no dialog.
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertFalse(confirm.isShowing());
        ShadowAlertDialog.reset();
        shadowOf(a.webView).getDownloadListener().onDownloadStart("http://localhost:9/x.apk?t=2", "ua", "",
                "application/vnd.android.package-archive", 10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
