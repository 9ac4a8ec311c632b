/*
 * Holds one download's fields, which mirror a row of dl_new_list. newTask fills a task for a new
 * download. updateFileSize and renameToFinal write to that table by url. getFilePath and
 * renameToFinal rely on fileName switching from the temporary name to the final one.
 */
package unnamed;

import android.content.ContentValues;
import android.webkit.CookieManager;

import java.io.File;
import java.util.UUID;

/**
 * One download, a row of table dl_new_list. It is written under tempFileName and renamed to
 * finalFileName when complete; fileName is the name it has now.
 */
public class DownloadTask {
	public String url;
	public String baseName;
	public String fileName;
	public String mimeType;
	public String contentDisposition;
	public String userAgent;
	public String cookie;
	public String dirPath;
	public String referer;
	public String etag;
	public String lastUrl;
	public String tempFileName;
	public String finalFileName;
	/** "true" when a finished picture is to be opened. */
	public String displayImage;
	public String uuid;
	public long createTime;
	public long contentLength;
	public long finishTime;
	public long downloadedBytes;
	public int wifiOnly;
	public int fromOld;
	public TaskStatus state;

	public static DownloadTask newTask(String url, long contentLength, String contentDisposition, String mimeType,
			String referer, boolean displayImg) {
		DownloadTask task = new DownloadTask();
		task.url = url;
		task.createTime = System.currentTimeMillis();
		// The base name is worked out from the address and the creation time, and it is the name
		// shown to the user.
		task.baseName = FileDownloader.fileNameFromUrl(url, task.createTime);
		// Null mime type, disposition, cookie and referer become empty strings, so later uses of
		// these fields never see null.
		task.mimeType = mimeType == null ? "" : mimeType;
		task.contentDisposition = contentDisposition == null ? "" : contentDisposition;
		task.contentLength = contentLength;
		task.userAgent = FileDownloader.userAgent();
		String cookie = CookieManager.getInstance().getCookie(url);
		task.cookie = cookie == null ? "" : cookie;
		task.referer = referer == null ? "" : referer;
		// The type is resolved only after the name, mime type and disposition are filled in, and
		// it chooses the folder.
		task.dirPath = StorageUtils.getDirForType(FileDownloader.resolveFileType(task));
		String name = task.baseName;
		// Only the final name is checked against the folder. If it is taken, the creation time is
		// put in front: with createTime 123 and a.apk present, the file becomes 123_a.apk.
		if (new File(task.dirPath, name).exists()) {
			name = task.createTime + "_" + name;
		}
		task.finalFileName = name;
		task.tempFileName = name + ".tmp";
		// Writing starts under the temporary name; renameToFinal later switches to the final name.
		task.fileName = task.tempFileName;
		task.etag = "";
		task.lastUrl = url;
		task.uuid = UUID.randomUUID().toString();
		// The flag is kept as the text "true" or "false".
		task.displayImage = "" + displayImg;
		// A finishTime of -1 marks a task that has not finished.
		task.finishTime = -1;
		task.state = TaskStatus.WAITING;
		return task;
	}

	public static void updateFileSize(String url, long size) {
		ContentValues values = new ContentValues();
		values.put("fsize", size);
		// Every row with this url gets the size, since the row is matched on url and not on uuid.
		DatabaseManager.getInstance().database.update("dl_new_list", values, "url=?", new String[]{url});
	}

	public String getFilePath() {
		// Before renameToFinal succeeds, this points at the .tmp file.
		return dirPath + File.separator + fileName;
	}

	public String getDisplayName() {
		// The base name has no time prefix and no .tmp suffix, unlike fileName.
		return baseName;
	}

	/**
	 * Renames the finished file to its final name and records that name.
	 */
	public boolean renameToFinal() {
		// A second call finds the final name already set and succeeds without touching the disk.
		if (fileName.equals(finalFileName)) {
			return true;
		}
		if (!new File(getFilePath()).renameTo(new File(dirPath, finalFileName))) {
			// If the rename fails, fileName and the table keep the temporary name, so the task
			// still points at the file that exists.
			return false;
		}
		fileName = finalFileName;
		ContentValues values = new ContentValues();
		values.put("storeName", fileName);
		// The new name is stored in column storeName of the row with this url.
		DatabaseManager.getInstance().database.update("dl_new_list", values, "url=?", new String[]{url});
		return true;
	}
}
