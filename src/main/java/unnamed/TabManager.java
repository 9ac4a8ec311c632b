/*
 * Keeps per-tab data for the browser's tab list. getTabInfo pairs the title of the tab's WebView
 * in BrowserWindows with its cached thumbnail. loadTab creates and shows a WebView for a tab, and
 * cacheThumbnail scales a screenshot into the thumbnail array. Both arrays use the same tab index.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;


public class TabManager {
    /**
     * Nine slots; an index outside 0..8 throws ArrayIndexOutOfBoundsException.
     */
    public static Bitmap thumbnails[] = new Bitmap[9];

    public static class TabInfo {
        public String title = null;
        public Bitmap icon = null;

        private TabInfo(String title, Bitmap icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    public static TabInfo getTabInfo(int tabIndex) {
        // A tab with no WebView gives null, even if a thumbnail is still cached for it.
        if (BrowserWindows.webViews[tabIndex] == null) {
            return null;
        }
        String title = BrowserWindows.webViews[tabIndex].getTitle();
        Bitmap icon = thumbnails[tabIndex];
        return new TabInfo(title, icon);
    }

    public static void loadTab(final int tabIndex, final String url) {
        BrowserWindows.webViews[tabIndex] = BrowserWindows.createWebView(BrowserState.mainActivity, url);
        // The home page is loaded with true and every other URL with false.
        if ("file:///android_asset/index.html".equals(url)) {
            BrowserState.mainActivity.loadWebView(BrowserWindows.webViews[tabIndex], true);
        } else {
            BrowserState.mainActivity.loadWebView(BrowserWindows.webViews[tabIndex], false);
        }
    }

    public static void cacheThumbnail(int tabIndex, Bitmap bitmap, int size) {
        float factor;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Crops the top-left square of side min(width, height) and scales it to size pixels; e.g.
        // a 720x1280 bitmap with size 180 takes a 720x720 square at factor 0.25, giving 180x180.
        if (width > height) {
            width = height;
        }
        factor = size / (float) width;

        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        thumbnails[tabIndex] = Bitmap.createBitmap(bitmap, 0, 0, width, width, matrix, true);
    }
}
