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

/**
 * WebView client that injects page scripts, rewrites bilibili app links to mobile web pages,
 * swallows app-launch schemes and samples URLs for reporting.
 */
public class BrowserWebViewClient extends WebViewClient {
    public Random random;

    public BrowserWebViewClient() {
        this.random = new Random();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The bundled home page gets no injection. Injection failures are only logged and never
        // stop the rest of this callback.
        if (!"file:///android_asset/index.html".equals(url)) {
            try {
                PageInjector.injectScript((MyWebView) webView, url);
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        }
        // Pages under the normal-text prefix are forced to NORMAL text size whenever the user's
        // size differs.
        if (url != null && url.startsWith(AppConfig.normalTextUrlPrefix)) {
            WebSettings.TextSize fontSize = AppHelper.getFontSize();
            WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
            if (fontSize != textSize) {
                webView.getSettings().setTextSize(textSize);
            }
        }
        // nextRandom() is 0..999, so the default of 10 reports about 1 in 100 finished pages that
        // are not file: or data:. A value of 1000 reports all of them and 0 reports none.
        if ((url != null && !url.startsWith("file:") && !url.startsWith("data:") ? 1 : 0) != 0 && nextRandom() < PrefsHelper.getInt("upurl1000", 10)) {
            ThreadPoolManager.getInstance().execute(new PageFinishedTask(this, url));
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse shouldInterceptRequest = null;
        try {
            shouldInterceptRequest = PageInjector.shouldInterceptRequest((MyWebView) webView, url);
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        // Null means the injector does not handle this request, so the WebView's default loading
        // applies.
        if (shouldInterceptRequest == null) {
            return super.shouldInterceptRequest(webView, url);
        }
        // Counts intercepted requests.
        int count = ++BrowserState.interceptCount;
        if (count != 5 && count != 100) {
            int remainder = count % 500;
        }
        return shouldInterceptRequest;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean z = false;
        if (url != null) {
            String bv;
            if (url.startsWith("bilibili://bangumi/season/")) {
                String[] split = StringUtils.splitString(url, "bangumi/season/");
                if (split != null && split.length >= 2) {
                    String[] split2 = StringUtils.splitString(split[1], "?");
                    if (split2 != null && split2.length >= 1) {
                        bv = StringBuilderFactory.concat("https://m.bilibili.com/bangumi/play/ss", split2[0]);
                        String currentUrl = webView.getUrl();
                        if (currentUrl != null && !currentUrl.startsWith(bv)) {
                            webView.loadUrl(bv);
                            z = true;
                        }
                    }
                }
            } else if (url.startsWith("bilibili://video/")) {
                String[] split3 = StringUtils.splitString(url, "video/");
                if (split3 != null && split3.length >= 2) {
                    String[] split4 = StringUtils.splitString(split3[1], "?");
                    if (split4 != null && split4.length >= 1) {
                        bv = StringBuilderFactory.concat("https://m.bilibili.com/video/AV", split4[0]);
                        String currentUrl2 = webView.getUrl();
                        if (currentUrl2 != null && !currentUrl2.startsWith(bv)) {
                            webView.loadUrl(bv);
                            z = true;
                        }
                    }
                }
            }
            if (z) {
                return true;
            }

            // Block bundled apps we refuse to hand off to.
            z = url.startsWith("https://dl.hdslb.com/mobile/latest/iBiliPlayer")
                    || (UrlRewriter.config.optBoolean("block_baidu_app", false)
                            && (url.startsWith("https://downpack.baidu.com/baidusearch_AndroidPhone")
                                    || url.startsWith("https://downapp.baidu.com/baidusearch/AndroidPhone/")
                                    || url.equals("market://details?id=com.baidu.searchbox")
                                    || url.equals("appmarket://details?id=com.baidu.searchbox")
                                    || url.startsWith("https://boxer.baidu.com/scheme")
                                    || url.startsWith("https://wakeup.baidu.com/baiduboxlite/scheme")
                                    || url.startsWith("https://mo.baidu.com/boxandroid")));
            // Returning true cancels the navigation, so matching downloads and scheme pages are
            // never loaded.
            if (z) {
                return true;
            }

            // Swallow app-launch schemes; the Baidu ones only when enabled.
            z = url.startsWith("intent://")
                    || url.startsWith("sinanews://")
                    || url.startsWith("qqnews://")
                    || url.startsWith("bilibili://")
                    || (UrlRewriter.config.optBoolean("block_baidu_start", false)
                            && (url.startsWith("baiduboxlite://")
                                    || url.startsWith("baiduboxapp://")));
            // These schemes are neither loaded in the WebView nor launched externally.
            if (z) {
                return true;
            }

            if (url.startsWith("wtai://wp/mc;")) {
                try {
                    BrowserState.mainActivity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("tel:" + url.substring(13))));
                } catch (Exception e) {
                    e.toString();
                }
                return true;
            }

            // Any other scheme URL longer than 7 characters with ":/" after its first character
            // goes to an external app instead of the WebView.
            if (url.length() > 7 && !url.startsWith("http:") && !url.startsWith("https:")
                    && !url.startsWith("file:") && !url.startsWith("data:")
                    && !url.startsWith("about:") && url.indexOf(":/") > 0) {
                String rewritten = UrlRewriter.rewriteUrl(url);
                // A rewritten URL is launched directly, with no block-list check and no prompt.
                boolean changed = !url.equals(rewritten);
                // The default of 1000 reports every wakeup, because nextRandom() never reaches
                // 1000. The fields are "wakeup", the original URL, and the rewritten URL or "-".
                if (nextRandom() < PrefsHelper.getInt("upwakeup1000", 1000)) {
                    ArrayList<String> args = new ArrayList<>();
                    args.add("wakeup");
                    args.add(url);
                    args.add(changed ? rewritten : "-");
                    AppHelper.submitLogList(args);
                }
                try {
                    Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(rewritten));
                    if (changed) {
                        BrowserState.mainActivity.startActivity(intent2);
                        return true;
                    }
                    // Schemes in blockedUrls are dropped silently. Otherwise the prompt is shown
                    // only when at least one activity label is found.
                    boolean safe = rewritten != null
                            ? !BrowserState.blockedUrls.contains(AppHelper.getSchemeName(rewritten))
                            : true;
                    if (safe) {
                        String[] activities = AppHelper.queryActivityLabels(intent2, rewritten);
                        if (activities != null && activities.length > 0) {
                            BrowserState.mainActivity.showOpenAppPrompt(intent2, rewritten, activities);
                        }
                    }
                } catch (Exception e2) {
                    e2.toString();
                }
                // The load is consumed even when no app matched or launching threw.
                return true;
            }
        }
        // This is reached for null URLs and for http, https, file, data and about URLs that were
        // not handled above.
        return AppHelper.handleShareUrl(url);
    }

    /**
     * Returns 0..999, so a threshold of N passes about N calls in 1000.
     */
    public final synchronized int nextRandom() {
        return this.random.nextInt(1000);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // The home page shows the home view. Other pages hide it only when isWebPage accepts them,
        // and visibility is otherwise left unchanged.
        if ("file:///android_asset/index.html".equals(url)) {
            BrowserState.mainActivity.setHomeVisible(true, false);
        } else if (PageLoadChecker.isLoaded((MyWebView) webView)) {
            BrowserState.mainActivity.setHomeVisible(false, false);
        }
    }
}
