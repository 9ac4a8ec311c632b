/*
 * Robolectric tests of the sheets that appear on a long press on page content, and of page
 * sharing. A HitTestResult is built and set on the shadow WebView, its long-click listener is
 * called, and the newest dialog is checked by view id for which actions are shown. Each chosen
 * action is then checked through the clipboard, the next started activity, the BrowserState
 * statics or DownloadManager's task lookup.
 */
package com.talsaro.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.talsaro.browser.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BrowserState;
import unnamed.DownloadManager;

@RunWith(RobolectricTestRunner.class)
public class LongPressShareTest {
    private MainActivity a;

    @Before
    public void setUp() {
        Apps.freshProcess();
        a = Apps.launch(new Intent(Intent.ACTION_MAIN));
        a.urlInput.setText("example.org");
        a.goButton.performClick();
    }

    private Dialog longPress(int type, String url) {
        WebView.HitTestResult hit = new WebView.HitTestResult();
        hit.setType(type);
        hit.setExtra(url);
        shadowOf(a.webView).setHitTestResult(hit);
        // The listener must return true for link and image hits. The last image check expects
        // false for an inline data image.
        assertTrue(shadowOf(a.webView).getOnLongClickListener().onLongClick(a.webView));
        Apps.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private String clipboard() {
        // ClipboardManager.getText returns null when nothing has been copied, so this helper
        // throws in that case instead of returning an empty string.
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private static int shown(Dialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void j7LinkSheetCopiesSharesAndOpensInWindows() {
        Dialog sheet = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/link");
        // The long press stores the hit's extra in BrowserState.currentUrl. The copy action below
        // puts that same URL on the clipboard.
        assertEquals("http://example.org/link", BrowserState.currentUrl);
        assertEquals(View.VISIBLE, shown(sheet, 2131099730));
        assertEquals(View.VISIBLE, shown(sheet, 2131099732));
        assertEquals(View.GONE, shown(sheet, 2131099735));
        sheet.findViewById(2131099730).performClick();
        assertEquals("http://example.org/link", clipboard());

        // A fresh long press comes before each action, so every click starts from a newly shown
        // sheet.
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/link").findViewById(2131099743).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and the link travels as EXTRA_TEXT of
        // that inner intent.
        assertEquals("http://example.org/link",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/link").findViewById(2131099732).performClick();
        Apps.idle(0);
        assertEquals(View.VISIBLE, a.webViewFrame.getVisibility());
    }

    @Test
    public void j7ImageSheetSavesAndSharesTheImage() {
        Dialog sheet = longPress(WebView.HitTestResult.IMAGE_TYPE, "http://localhost:9/p.png");
        assertEquals(View.VISIBLE, shown(sheet, 2131099735));
        assertEquals(View.VISIBLE, shown(sheet, 2131099731));
        assertEquals(View.GONE, shown(sheet, 2131099730));
        sheet.findViewById(2131099731).performClick();
        Apps.idle(0);
        Dialog share = ShadowDialog.getLatestDialog();
        // Choosing share on an image opens a second dialog and sets currentType to 996. Sharing
        // the page in the last test sets 997 instead.
        assertEquals(996, BrowserState.currentType);
        assertEquals(View.VISIBLE, shown(share, 2131099749));
        assertEquals(View.GONE, shown(share, 2131099735));

        // Storage permission is granted before saving. The test then expects a DownloadManager
        // task for the image URL whose displayImage field is the string "false".
        Apps.grantStorage(a);
        longPress(WebView.HitTestResult.IMAGE_TYPE, "http://localhost:9/p.png").findViewById(2131099735).performClick();
        assertNotNull(DownloadManager.findTask("http://localhost:9/p.png"));
        assertEquals("false", DownloadManager.findTask("http://localhost:9/p.png").task.displayImage);

        WebView.HitTestResult inline = new WebView.HitTestResult();
        inline.setType(WebView.HitTestResult.IMAGE_TYPE);
        inline.setExtra("data:image/png;base64,AA");
        shadowOf(a.webView).setHitTestResult(inline);
        // An image given as a data: URL gets no sheet, and the listener reports the long press as
        // not handled.
        assertFalse(shadowOf(a.webView).getOnLongClickListener().onLongClick(a.webView));
    }

    @Test
    public void j8SharePageToWeChatCopyAndSystem() {
        a.shareCurrentPage();
        Apps.idle(0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(997, BrowserState.currentType);
        sheet.findViewById(2131099750).performClick();
        Apps.idle(0);
        // The test expects this share target to end in a toast saying the app is not installed,
        // with nothing launched.
        assertEquals("您的手机没有安装微信，无法分享", ShadowToast.getTextOfLatestToast());

        a.shareCurrentPage();
        Apps.idle(0);
        ShadowDialog.getLatestDialog().findViewById(2131099744).performClick();
        Apps.idle(0);
        // The copy action puts exactly the page URL on the clipboard, with no title or other text
        // added.
        assertEquals("http://example.org", clipboard());

        a.shareCurrentPage();
        Apps.idle(0);
        ShadowDialog.getLatestDialog().findViewById(2131099747).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only containment is required, so the shared text may carry more than the URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.org"));
    }
}
