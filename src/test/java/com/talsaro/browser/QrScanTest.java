/*
 * Robolectric tests for the QR flow: clicking a view in the menu dialog asks for the camera
 * permission, and granting it starts QrActivity. Preview frames are then pushed by hand through
 * the shadow camera's preview callback until a frame holding an encoded QR code makes the scanner
 * finish and start the result screen. QrResultActivity is built from that intent, or from a
 * hand-made "fail" intent, to check copying, opening and refusing the decoded text. Each test
 * first calls Apps.freshProcess and launches MainActivity with a MAIN intent.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talsaro.browser.R;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.ui.QrActivity;
import com.talsaro.browser.ui.QrResultActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
    }

    /** An NV21 preview frame showing text as a QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The matrix is height by height, so the square code fits the shorter side and is centred
        // horizontally; this assumes width is at least height. For a 640×480 preview, left is 80
        // and the code covers columns 80 to 559.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter size, so it
        // needs width*height*3/2 bytes; 640×480 gives 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Filling with 128 leaves the chroma bytes neutral, and the loop below overwrites only the
        // first width*height luma bytes.
        Arrays.fill(nv21, (byte) 128);
        int left = (width - height) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the centred square stay white (255), and set matrix bits become
                // black (0).
                boolean dark = x >= left && x < left + height && code.get(x - left, y);
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    private Intent scan(String text) throws Exception {
        QrActivity scanner = Robolectric.buildActivity(QrActivity.class).setup().get();
        // Frames are sized from the camera's own preview size, so each byte array matches what a
        // callback for that preview size would carry.
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // An all-zero frame holds no code, and the scanner must stay open after it rather than
        // finish on a frame it cannot read.
        shadowOf(scanner.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(scanner.isFinishing());
        shadowOf(scanner.camera).invokePreviewCallback(frame(text, size.width, size.height));
        // Once a frame decodes, the scanner finishes, and the activity intent it started is
        // returned for the caller to check.
        assertTrue(scanner.isFinishing());
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void j14FirstGrantStartsTheScannerThatDecodesAndOpensTheLink() throws Exception {
        // Idling the main looper after opening the menu lets the dialog appear before a view
        // inside it is clicked.
        a.onMenuOpened(0, null);
        Apps.idle(0);
        ShadowDialog.getLatestDialog().findViewById(2131099793).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The grant is recorded on the shadow application and also reported through
        // onRequestPermissionsResult, so a permission check and the callback both see it.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(QrActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Intent result = scan("http://example.org/");
        assertEquals("succ", result.getAction());
        QrResultActivity screen = Robolectric.buildActivity(QrResultActivity.class, result).setup().get();
        assertEquals("扫码成功", ((TextView) screen.findViewById(R.id.result_title)).getText().toString());
        // Saving copies the decoded text to the clipboard, and opening finishes the result screen
        // and loads that text in the main WebView.
        screen.findViewById(R.id.save_button).performClick();
        assertEquals("http://example.org/", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        screen.findViewById(R.id.share_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("http://example.org/", shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void plainTextAndWeChatCodesAreNotOpenedAndFailuresHideTheButtons() throws Exception {
        // Each pair is decoded text and the toast expected when trying to open it; in neither case
        // may the result screen finish.
        String[][] cases = {{"just some words", "该二维码内容不是网页，不能打开！"},
                {"http://weixin.qq.com/r/abc", "该二维码内容只能通过微信打开！"}};
        for (String[] c : cases) {
            QrResultActivity screen = Robolectric.buildActivity(QrResultActivity.class, scan(c[0])).setup().get();
            screen.findViewById(R.id.share_button).performClick();
            Apps.idle(0);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
        // The failure intent is built by hand with action "fail" and a msg extra, without
        // scanning; its screen shows the failure title and hides the open button.
        Intent failed = new Intent(a, QrResultActivity.class).setAction("fail").putExtra("msg", "打开相机出错");
        QrResultActivity screen = Robolectric.buildActivity(QrResultActivity.class, failed).setup().get();
        assertEquals("扫码不成功", ((TextView) screen.findViewById(R.id.result_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.share_button).getVisibility());
    }
}
