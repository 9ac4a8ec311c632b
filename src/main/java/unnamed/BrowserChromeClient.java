/*
 * Handles page events for the browser's MyWebView instances and forwards them to the MainActivity
 * held in BrowserState. When a title arrives, it records the visit in both the in-memory
 * HistoryManager list and the database history table. It keeps the list newest-first and capped at
 * 50, refreshes navigation buttons for the shown window, and injects ScriptCache.script into pages
 * that FileDownloader.isHttpUrl accepts. Progress, file choosing, new windows, fullscreen views,
 * geolocation prompts and before-unload dialogs are relayed to the activity or answered directly.
 * Only one file chooser can be pending at a time, tracked through BrowserState.filePathCallback.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.webview.MyWebView;

import java.util.Iterator;

/**
 * 自定义 WebChromeClient：网页交互 + 功能扩展
 */
public class BrowserChromeClient extends WebChromeClient {

    /**
     * 标题变化回调：保存历史 + 注入脚本
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);

        // Every WebView using this client must be a MyWebView; any other type fails here with
        // ClassCastException.
        MyWebView wv = (MyWebView) webView;
        String pageUrl = wv.getPageUrl();

        // 保存浏览历史（跳过本地文件）
        if (!PrivateBrowsing.isEnabled() && !pageUrl.startsWith("file:")) {
            // The visit is written only outside private browsing and for URLs not starting with
            // file:, so the table and the list hold the same set of pages.
            HistoryManager history = HistoryManager.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("url", pageUrl);
            values.put("pageTitle", title);
            values.put("visitTime", Long.valueOf(currentTimeMillis));

            // 查找并移除同一URL的旧记录
            Iterator<HistoryManager.Entry> iterator = history.entries.iterator();
            // Stays null when no list entry has this URL; the loop removes only the first matching
            // entry.
            HistoryManager.Entry entry = null;
            while (iterator.hasNext()) {
                HistoryManager.Entry candidate = iterator.next();
                if (pageUrl.equals(candidate.url)) {
                    iterator.remove();
                    entry = candidate;
                    break;
                }
            }

            // A known URL updates its row by _id; only when at least one row changes are the title
            // and time refreshed and the entry reinserted at the head.
            if (entry != null) {
                // 已有记录：更新后移到最前
                if (DatabaseManager.getInstance().database.update("history", values,
                        StringBuilderFactory.newBuilder("_id=").append(entry.id).toString(), null) > 0) {
                    entry.title = title;
                    entry.visitTime = currentTimeMillis;
                    history.entries.addFirst(entry);
                }
            } else {
                // 记录已满时删除最旧的一条
                if (history.entries.size() >= 50) {
                    // New entries go to the front, so the tail is the oldest; with 50 entries the
                    // tail is deleted from table and list first, e.g. 50 becomes 49, then the
                    // insert brings it back to 50.
                    HistoryManager.Entry last = history.entries.getLast();
                    DatabaseManager.getInstance().database.execSQL(
                            StringBuilderFactory.newBuilder("delete from history where _id=").append(last.id).toString());
                    history.entries.removeLast();
                }
                // A negative row id skips the list update, so the list gains an entry only for a
                // row that was written.
                long rowId = DatabaseManager.getInstance().database.insert("history", "_id", values);
                if (rowId >= 0L) {
                    entry = new HistoryManager.Entry();
                    entry.id = (int) rowId;
                    entry.url = pageUrl;
                    entry.title = title;
                    entry.visitTime = currentTimeMillis;
                    history.entries.addFirst(entry);
                }
            }
        }

        // Navigation buttons change only for the window on screen, using the progress stored on
        // that view.
        if (BrowserWindows.isShownWindow(wv)) {
            BrowserState.mainActivity.updateNavButtons(wv.getProg());
        }

        // 注入脚本
        if (FileDownloader.isHttpUrl(pageUrl)) {
            StringBuilder jsBuilder = StringBuilderFactory.newBuilder("javascript:");

            // The script is loaded on first need and then reused from ScriptCache.script for later
            // pages.
            if (ScriptCache.script == null) {
                ScriptCache.load();
            }

            // Loading a javascript: URL runs the script inside the current page rather than
            // navigating away.
            webView.loadUrl(jsBuilder.append(ScriptCache.script).toString());
        }
    }

    /**
     * 网页进度回调：更新进度与导航按钮状态
     */
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        MyWebView wv = (MyWebView) webView;
        wv.setProg(newProgress);

        // Progress is stored on every view, but the bar and buttons update only for the shown
        // window.
        if (BrowserWindows.isShownWindow(wv)) {
            int prog = wv.getProg();
            BrowserState.mainActivity.updateProgress(prog);
            BrowserState.mainActivity.updateNavButtons(prog);
        }
    }

    /**
     * 文件上传回调
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture and accept-type arguments are dropped; both overloads end in the
        // single-argument version.
        openFileChooser(uploadMsg, acceptType);
    }

    /**
     * 文件上传回调
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptTypes) {
        openFileChooser(filePathCallback);
    }

    /**
     * 文件上传回调：打开系统选择器选择图片
     */
    @Deprecated
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        // Only one chooser may be open: while a callback is pending, a new request returns without
        // touching the new callback.
        if (BrowserState.filePathCallback != null) return;

        // The callback stays in shared BrowserState, and further requests are refused until
        // something resets it.
        BrowserState.filePathCallback = filePathCallback;

        // 构建文件选择Intent
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picker is limited to images, whatever type the page asked for.
        intent.setType("image/*");  // 只选择图片

        // The chooser result comes back to the activity under request code 4.
        BrowserState.mainActivity.startActivityForResult(
                Intent.createChooser(intent, "图片上传"), 4);
    }

    /**
     * 文件上传回调：current WebViews ask here; the one chosen uri is handed on as an array
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // The single Uri is wrapped as a one-element array, and a null from a cancelled pick stays
        // null; fileChooserParams are ignored, and returning true tells WebView this client takes
        // charge of the callback.
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        });
        return true;
    }

    /**
     * 网页打开新窗口：交给详情窗口
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning true tells WebView a new window is being created; MessageStore.openDetails
        // receives resultMsg, which carries the new window's transport.
        MessageStore.openDetails(view.getContext(), resultMsg);
        return true;
    }

    /**
     * 显示全屏自定义视图
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback custom) {
        // The activity can be null, in which case the custom view is not shown.
        MainActivity activity = BrowserState.mainActivity;
        if (activity != null) {
            activity.showCustomView(view, custom);
        }
    }

    /**
     * 退出全屏自定义视图
     */
    @Override
    public void onHideCustomView() {
        MainActivity activity = BrowserState.mainActivity;
        if (activity != null) {
            activity.exitCustomView();
        }
    }

    /**
     * 地理位置权限请求回调
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // 询问用户是否授予地理位置权限
        final String requestOrigin = origin;
        // Final copies let the dialog listeners answer the callback later.
        final GeolocationPermissions.Callback permissionCallback = callback;
        try {
            MainActivity activity = BrowserState.mainActivity;
            if (activity == null) {
                // Without an activity the request is refused at once, so the page still gets an
                // answer.
                permissionCallback.invoke(requestOrigin, false, false);
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle("位置信息")
                        .setMessage(requestOrigin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The third argument false means the choice is not retained, so
                                // the origin is asked again on its next request.
                                permissionCallback.invoke(requestOrigin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionCallback.invoke(requestOrigin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog counts as a refusal, so every way out of
                                // it answers the callback.
                                permissionCallback.invoke(requestOrigin, false, false);
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The base implementation runs after the dialog has been shown or the request refused;
            // its failures are printed and ignored.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JS 页面卸载前弹窗回调
     * @return 是否拦截（返回true表示已处理）
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // 自动确认离开页面
        result.confirm();
        // Confirming and returning true lets the page unload without any prompt to the user.
        return true;
    }
}
