/*
 * Starts downloads requested from a MyWebView. onDownloadStart passes audio and video to a dialog
 * runnable through BrowserState. For other content it shows a confirmation dialog that is kept on
 * the main activity and reused, with button listeners built from each request. The static
 * handleDownload creates a DownloadTask and registers it with DownloadManager; when a returned
 * task has already finished, it reopens the existing file instead. Every UI path dereferences
 * BrowserState.mainActivity, so that field has to be set first.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.DownloadListener;

import com.talsaro.browser.ui.DownloadActivity;
import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.webview.MyWebView;

import java.io.File;

/**
 * Simple DownloadListener
 *
 */
public class DownloadHandler implements DownloadListener {

	public MyWebView webView;

	public DownloadHandler(MyWebView webView) {
		this.webView = webView;
	}

	public static void handleDownload(String url, long contentLength, String contentDisposition,
			String mimeType, String referer, boolean sync, boolean displayImg) {
		// Without storage permission the call returns silently, with no toast.
		if (PermissionHelper.hasStoragePermissions() == false) {
			return;
		}
		try {
			DownloadTask task = DownloadTask.newTask(url, contentLength,
					contentDisposition, mimeType, referer, displayImg);
			// A null from addTask ends the call, after opening DownloadActivity when sync is set;
			// a non-null task is handled as one that already exists.
			task = DownloadManager.addTask(task);
			if (task == null) {
				if (sync) {
					Intent intent = new Intent();
					intent.setClass(BrowserState.mainActivity, DownloadActivity.class);
					BrowserState.mainActivity.startActivity(intent);
				}
				return;
			}
			// A finished task whose file is still present is reopened rather than downloaded
			// again; if the file is missing, a toast is shown and the call stops.
			if (task.state == TaskStatus.SUCC) {
				String path = task.getFilePath();
				File f = new File(path);
				if (f.exists() == false) {
					AppHelper.showShortToast(BrowserState.mainActivity,
							"该文件曾经下载过，但是可能已经被第三方app删除了");
					return;
				}
				// With displayImg set, images open in-app through a runnable posted to the UI
				// handler. Other files go to AppHelper.openFile, and a false result falls through
				// to the already-exists toast.
				if (displayImg) {
					FileType type = FileDownloader.resolveFileType(task);
					if (type == FileType.PIC) {
						MainActivity activity = BrowserState.mainActivity;
						activity.uiHandler.post(new ImageOpenTask(activity, path));
						return;
					}
				}
				if (AppHelper.openFile(null, task.mimeType, path) == true) {
					return;
				}
			}
			AppHelper.showShortToast(BrowserState.mainActivity, "该下载任务已经存在，没必要重复下载。");
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.showShortToast(BrowserState.mainActivity, "下载失败");
		}
	}

	/**
	 * Same as the main overload, with displayImg false.
	 */
	public static void handleDownload(final String url, long contentLength, String contentDisposition,
			String mimeType, String referer, boolean sync) {
		handleDownload(url, contentLength, contentDisposition, mimeType, referer, sync, false);
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Audio and video are handed to a dialog runnable through BrowserState fields.
		if (mimetype != null &&
				(mimetype.startsWith("audio/") || mimetype.startsWith("video/")))
		{
			// The request goes through these static fields; only the activity is passed to the
			// runnable.
			BrowserState.pendingMimeType = mimetype;
			BrowserState.pendingDownloadUrl = url;
			BrowserState.pendingContentLength = contentLength;
			MainActivity activity = BrowserState.mainActivity;
			activity.uiHandler.post(new DialogShowRunnable(activity));
		} else {
			// 去掉查询参数后的链接在该集合中时, 不再提示下载
			boolean visited = url != null ?
					BrowserState.forbiddenDownloads.contains(url.indexOf('?') >= 0 ? url.substring(0, url
							.indexOf('?')) : url)
					: false;
			// The blacklist lookup strips the query string first, so a.apk?v=2 matches an entry
			// a.apk; a null URL never counts as blacklisted.
			if (!visited) {
				MainActivity activity = BrowserState.mainActivity;
				String referer = webView.getPageUrl();
				// The dialog is built once and stored on the activity; its positive and neutral
				// buttons start with null listeners and are wired after each show.
				if (activity.downloadDialog == null) {
					String info[] = new String[] { "下载提示", null, "取消", "下载" };
					NoOpDialogClickListener cancelListener = new NoOpDialogClickListener(activity);

					activity.downloadDialog = new AlertDialog.Builder(activity).setTitle(info[0])
							.setNegativeButton(info[2], cancelListener)
							.setPositiveButton(info[3], null) // 点击监听器在对话框显示后设置
							.setNeutralButton("禁止下载该文件", null).create();
				}

				// While the dialog is already showing, a new request is dropped without notice.
				if (activity.downloadDialog.isShowing() == false) {
					DownloadClickListener downloadListener = new DownloadClickListener(activity, url, contentLength,
							contentDisposition, mimetype, referer);
					ForbidListener forbidListener = new ForbidListener(activity, url);

					mimetype = mimetype != null ? mimetype : "";
					// 优先根据mime类型判断是什么类型, 无法判断时再根据文件扩展名判断
					String info[] = new String[] { "下载提示",
							null, "取消", "下载", "禁止下载该文件" };
					String filePath = FileDownloader.fileNameFromUrl(url, System.currentTimeMillis());
					// A MIME type that maps to DOWNLOAD falls back to the extension of the name
					// built from the URL; a null MIME type was replaced by an empty string just
					// before.
					FileType type = FileDownloader.getTypeFromMime(mimetype);
					type = (type == FileType.DOWNLOAD ? FileDownloader.getTypeFromExtension(filePath) : type);
					// Ordinals 0 to 3 map to app, image, music and video. Reordering FileType
					// changes these labels.
					switch (type.ordinal()) {
						case 0:
							info[1] = "程序软件";
							break;
						case 1:
							info[1] = "图片文件";
							break;
						case 2:
							info[1] = "音乐文件";
							break;
						case 3:
							info[1] = "视频文件";
							break;
						default:
							info[1] = "未知文件类型";
							break;
					}
					info[1] = ("名称 : " + filePath + "\n\n类型 : " + info[1] + "\n\n大小 : " +
							DownloadManager.formatSize(contentLength));
					activity.downloadDialog.setMessage(info[1]);
					activity.downloadDialog.show();

					// getButton returns the buttons only once the dialog is shown, so listeners
					// are attached after show(); setting them on the Button replaces the dialog's
					// default handling, so these clicks do not dismiss it automatically.
					activity.downloadDialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setOnClickListener(downloadListener);
					activity.downloadDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
							.setOnClickListener(forbidListener);
				}
			}
		}
	}
}
