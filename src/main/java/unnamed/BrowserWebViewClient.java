/*
 * Customises how a WebView loads pages. After each load it injects script, may reset the text size
 * and may queue a sampled report. PageInjector can answer resource requests. Navigations to app
 * schemes are redirected to web pages, blocked, dialled or offered to another app. Both sampling
 * checks draw from the synchronized nextRandom (0 to 999) and compare the draw with a per-mille
 * setting read through PrefsHelper.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsaro.browser.webview.MyWebView;

import java.util.ArrayList;
import java.util.Random;

public class BrowserWebViewClient extends WebViewClient {
    /**
     * Source for nextRandom; it is read only under that method's lock.
     */
    public Random random;

    public BrowserWebViewClient() {
        this.random = new Random();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Only the bundled home page is skipped, so a null url is still injected. A throw is
        // printed and the rest of the method still runs.
        if (!"file:///android_asset/index.html".equals(url)) {
            try {
                PageInjector.injectScript((MyWebView) webView, url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // On pages under normalTextUrlPrefix, the WebView is set to NORMAL text whenever the saved
        // font size is something else.
        if (url != null && url.startsWith(AppConfig.normalTextUrlPrefix)) {
            WebSettings.TextSize fontSize = AppHelper.getFontSize();
            WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
            if (fontSize != textSize) {
                webView.getSettings().setTextSize(textSize);
            }
        }
        // nextRandom returns 0 to 999, so "upurl1000" is a rate per thousand. With the default 10,
        // about 1 in 100 finished pages queues a PageFinishedTask on the pool. A setting of 0
        // turns this off, and 1000 or more reports every page. file: and data: pages never count.
        if (url != null && !url.startsWith("file:") && !url.startsWith("data:") && nextRandom() < PrefsHelper.getInt("upurl1000", 10)) {
            ThreadPoolManager.getInstance().execute(new PageFinishedTask(this, url));
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // A throw from PageInjector is printed and treated as no response, so the request falls
        // back to the WebView's normal loading.
        WebResourceResponse response = null;
        try {
            response = PageInjector.shouldInterceptRequest((MyWebView) webView, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (response == null) {
            return super.shouldInterceptRequest(webView, url);
        }
        // Counts intercepted requests.
        BrowserState.interceptCount++;
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = false;
        if (url != null) {
            String webUrl;
            if (url.startsWith("bilibili://bangumi/season/")) {
                String[] parts = StringUtils.splitString(url, "bangumi/season/");
                if (parts != null && parts.length >= 2) {
                    String[] idParts = StringUtils.splitString(parts[1], "?");
                    if (idParts != null && idParts.length >= 1) {
                        webUrl = StringBuilderFactory.concat("https://m.bilibili.com/bangumi/play/ss", idParts[0]);
                        String currentUrl = webView.getUrl();
                        if (currentUrl != null && !currentUrl.startsWith(webUrl)) {
                            webView.loadUrl(webUrl);
                            handled = true;
                        }
                    }
                }
            } else if (url.startsWith("bilibili://video/")) {
                String[] parts = StringUtils.splitString(url, "video/");
                if (parts != null && parts.length >= 2) {
                    String[] idParts = StringUtils.splitString(parts[1], "?");
                    if (idParts != null && idParts.length >= 1) {
                        webUrl = StringBuilderFactory.concat("https://m.bilibili.com/video/AV", idParts[0]);
                        String currentUrl = webView.getUrl();
                        if (currentUrl != null && !currentUrl.startsWith(webUrl)) {
                            webView.loadUrl(webUrl);
                            handled = true;
                        }
                    }
                }
            }
            if (handled) {
                return true;
            }

            // Block bundled apps we refuse to hand off to.
            handled = url.startsWith("https://dl.hdslb.com/mobile/latest/iBiliPlayer")
                    || (UrlRewriter.config.optBoolean("block_baidu_app", false)
                            && (url.startsWith("https://downpack.baidu.com/baidusearch_AndroidPhone")
                                    || url.startsWith("https://downapp.baidu.com/baidusearch/AndroidPhone/")
                                    || url.equals("market://details?id=com.baidu.searchbox")
                                    || url.equals("appmarket://details?id=com.baidu.searchbox")
                                    || url.startsWith("https://boxer.baidu.com/scheme")
                                    || url.startsWith("https://wakeup.baidu.com/baiduboxlite/scheme")
                                    || url.startsWith("https://mo.baidu.com/boxandroid")));
            // Returning true without loading cancels the navigation. The Baidu entries count only
            // when the config flag block_baidu_app is true; it defaults to false.
            if (handled) {
                return true;
            }

            // Swallow app-launch schemes; the Baidu ones only when enabled.
            handled = url.startsWith("intent://")
                    || url.startsWith("sinanews://")
                    || url.startsWith("qqnews://")
                    || url.startsWith("bilibili://")
                    || (UrlRewriter.config.optBoolean("block_baidu_start", false)
                            && (url.startsWith("baiduboxlite://")
                                    || url.startsWith("baiduboxapp://")));
            if (handled) {
                return true;
            }

            if (url.startsWith("wtai://wp/mc;")) {
                try {
                    BrowserState.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("tel:" + url.substring(13))));
                } catch (Exception e) {
                    e.toString();
                }
                return true;
            }

            if (url.length() > 7 && !url.startsWith("http:") && !url.startsWith("https:")
                    && !url.startsWith("file:") && !url.startsWith("data:")
                    && !url.startsWith("about:") && url.indexOf(":/") > 0) {
                // When UrlRewriter returns a different URL, the rewritten intent is started at
                // once, with no prompt and no blocklist check.
                String rewritten = UrlRewriter.rewriteUrl(url);
                boolean changed = !url.equals(rewritten);
                // The default of 1000 logs every launch, because nextRandom never reaches 1000.
                // The log holds "wakeup", the URL, and the rewrite or "-" if unchanged.
                if (nextRandom() < PrefsHelper.getInt("upwakeup1000", 1000)) {
                    ArrayList<String> args = new ArrayList<>();
                    args.add("wakeup");
                    args.add(url);
                    args.add(changed ? rewritten : "-");
                    AppHelper.submitLogList(args);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rewritten));
                    if (changed) {
                        BrowserState.mainActivity.startActivity(intent);
                        return true;
                    }
                    // An unchanged URL is offered only if its scheme name is not in blockedUrls
                    // and some activity matches the intent. The user then chooses through
                    // showOpenAppPrompt.
                    boolean safe = rewritten != null
                            ? !BrowserState.blockedUrls.contains(AppHelper.getSchemeName(rewritten))
                            : true;
                    if (safe) {
                        String[] activities = AppHelper.queryActivityLabels(intent, rewritten);
                        if (activities != null && activities.length > 0) {
                            BrowserState.mainActivity.showOpenAppPrompt(intent, rewritten, activities);
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                }
                // Every path through this branch returns true, so the WebView never tries to load
                // the app URL itself.
                return true;
            }
        }
        // Null URLs and web schemes end here, and handleShareUrl decides whether the load is
        // overridden.
        return AppHelper.handleShareUrl(url);
    }

    /**
     * Synchronized so the shared Random is used by one caller at a time. The result lies in 0 to
     * 999, for per-mille comparisons.
     */
    public final synchronized int nextRandom() {
        return this.random.nextInt(1000);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // The home page shows the home view. Other pages hide it only when it is the shown window,
        // and visibility is otherwise left unchanged.
        if ("file:///android_asset/index.html".equals(url)) {
            BrowserState.mainActivity.setHomeVisible(true, false);
        } else if (BrowserWindows.isShownWindow((MyWebView) webView)) {
            BrowserState.mainActivity.setHomeVisible(false, false);
        }
    }
}
