/*
 * Extends the platform WebView to track a page-load progress value and whether the most recent
 * zoom in or zoom out failed. The zoom overrides update the two failure flags from the result of
 * the platform zoom call. Navigation and URL loading clear both flags first, so a new page starts
 * with both zoom directions allowed. For back, forward and reload, any exception from the platform
 * call is printed and swallowed.
 */
package com.talsaro.browser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

    /**
     * Plain storage for callers: nothing in this class updates it except setProg.
     */
    public int progress;
    
    public boolean zoomInFailed = false;
    public boolean zoomOutFailed = false;

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context) {
        super(context);
    }
    
    public boolean isLocalPage () {
        String currentURL = super.getUrl();
        if (currentURL != null && !currentURL.startsWith("file://")) {
            currentURL = super.getOriginalUrl();
            if (currentURL != null && !currentURL.startsWith("file://")) {
                return false;
            }
        }
        return true;
    }

    public final void resetZoomFlags () {
        zoomInFailed = false;
        zoomOutFailed = false;
    }
    
    public String getPageUrl() {
        return super.getUrl();
    }

    public int getProg() {
        return progress;
    }

    public void setProg(int progress) {
        this.progress = progress;
    }

    /**
     * Success clears both flags. Failure sets only zoomInFailed and leaves zoomOutFailed
     * unchanged.
     */
    @Override
    public boolean zoomIn () {
        boolean zoomSuccess = super.zoomIn();
        zoomInFailed = !zoomSuccess;
        if (zoomSuccess) {
            zoomOutFailed = !zoomSuccess;
        }
        return zoomSuccess;
    }

    /**
     * The same as zoomIn with the roles swapped: failure sets only zoomOutFailed, and success
     * clears both.
     */
    @Override
    public boolean zoomOut () {
        boolean zoomSuccess = super.zoomOut();
        zoomOutFailed = !zoomSuccess;
        if (zoomSuccess) {
            zoomInFailed = !zoomSuccess;
        }
        return zoomSuccess;
    }

    @Override
    public void goBack () {
        // Flags are cleared before the call, so they stay cleared even if the call throws.
        resetZoomFlags();
        try {
            super.goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goForward () {
        resetZoomFlags();
        try {
            super.goForward();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url) {
        resetZoomFlags();
        super.loadUrl(url);
    }

    @Override
    public void reload () {
        resetZoomFlags();
        try {
            super.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
