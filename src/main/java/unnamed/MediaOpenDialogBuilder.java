/*
 * Builds the dialog offered for audio and video links, using the URL, MIME type and length that
 * BrowserState holds as pending values. Its three buttons hand the URL to an external player, pass
 * it to DownloadHandler, or just close the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class MediaOpenDialogBuilder extends AlertDialog.Builder {
    public Context context;

    public MediaOpenDialogBuilder(final Context context) {
        super(context);
        this.context = context;
        setTitle("音乐视频");
        setMessage("请选择播放方式：");
        setPositiveButton("在线视听", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // These values are read when the button is clicked, not when the dialog is built,
                // so they reflect whatever BrowserState holds at that moment.
                String type = BrowserState.pendingMimeType;
                String url = BrowserState.pendingDownloadUrl;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                Uri video = Uri.parse(url);
                if (type.startsWith("audio/")) {
                    intent.setDataAndType(video, "audio/*");
                } else if (type.startsWith("video/")) {
                    intent.setDataAndType(video, "video/*");
                } else {
                    intent = null;
                }
                if (intent != null && Intent.createChooser(intent, "选择应用程序") != null) {
                    try {
                        // startActivity throws when no installed app handles the intent, and that
                        // case ends in the same toast as an unsupported type.
                        MediaOpenDialogBuilder.this.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppHelper.showLongToast(BrowserState.mainActivity, "找不到合适的应用程序打开该文件");
                    }
                } else {
                    AppHelper.showLongToast(BrowserState.mainActivity, "找不到合适的应用程序打开该文件");
                }
            }
        });
        setNeutralButton("下载本地", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the pending URL, length and MIME type, together with the URL of the page
                // currently shown in the main web view.
                DownloadHandler.handleDownload(BrowserState.pendingDownloadUrl, BrowserState.pendingContentLength, "", BrowserState.pendingMimeType, BrowserState.mainActivity.webView.getPageUrl(), true);
            }
        });
        // The listener is empty because AlertDialog dismisses itself when any of its buttons is
        // clicked.
        setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }
}
