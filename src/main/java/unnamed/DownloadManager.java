/*
 * Runs a single background download queue backed by the dl_new_list table. The static initializer
 * reloads saved rows into taskList and tasksByUrl, requeues WAITING ones and starts the one worker
 * thread. addTask stores a row and enqueues it; the worker takes jobs in order, streams each over
 * HTTP into its file, resuming where possible, and renames it when done. Other threads stop or
 * delete a job by changing its state; the worker checks state between steps and holds the job's
 * lock while writing, a lock the delete methods also take before removing files. Status and
 * progress changes go to handler as message 1 with the url.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class DownloadManager {
	/**
	 * Keyed by url; addTask uses it to return an existing task instead of adding a second one,
	 * which keeps urls unique across all three collections.
	 */
	public static Map<String,TaskHolder> tasksByUrl = new ConcurrentHashMap<String,TaskHolder>();
	/**
	 * Jobs waiting for the worker; a job can stay here after being stopped or deleted, and the
	 * worker skips it because its state is no longer WAITING.
	 */
	public static LinkedBlockingQueue<DownloadTask> queue = new LinkedBlockingQueue<DownloadTask>();
	/**
	 * Newest first: both the loader and addTask insert at index 0.
	 */
	public static LinkedList<DownloadTask> taskList = new LinkedList<DownloadTask>();

	/**
	 * May be null; when set, it gets a what=1 message carrying the url on every status or progress
	 * change.
	 */
	public static Handler handler;
	public static class TaskHolder {
		public DownloadTask task;
		public View view;
	}

	/**
	 * Returns the already known task for a url, or null when the job was new and has been stored
	 * and queued. The database insert comes first, so a failed insert throws before any in-memory
	 * collection changes.
	 */
	public static DownloadTask addTask(DownloadTask job) {
		TaskHolder task = tasksByUrl.get(job.url);
		if (task != null)
			return task.task;

		// 加入数据库
		ContentValues values = new ContentValues();
		values.put("url", job.url);
		values.put("fname", job.baseName);
		values.put("storeName", job.fileName);
		values.put("status", "" + TaskStatus.WAITING);
		values.put("createTime", job.createTime);
		values.put("fsize", job.contentLength);
		values.put("mime", job.mimeType);
		values.put("disposition", job.contentDisposition);
		values.put("ua", job.userAgent);
		values.put("cookie", job.cookie);
		values.put("absolutepath", job.dirPath);

		values.put("referer", job.referer);
		values.put("etag", job.etag);
		values.put("lastUrl", job.lastUrl);

		values.put("finishTime", job.finishTime);
		values.put("wifiOnly", job.wifiOnly);
		values.put("exta", job.tempFileName);
		values.put("extb", job.finalFileName);
		values.put("extc", job.displayImage);
		values.put("uuid", job.uuid);
		values.put("fromOld", job.fromOld);

		long id = DatabaseManager.getInstance().database.insert(
				"dl_new_list", null, values);
		// insert returns -1 on failure.
		if (id < 0) {
			throw new RuntimeException("download queue is full!");
		}
		queue.offer(job);
		taskList.add(0, job);

		TaskHolder newTask = new TaskHolder();
		newTask.task = job;
		tasksByUrl.put(job.url, newTask);

		return null;
	}

	/**
	 * RUN and DELETED stay in memory only; every other state is written with finishTime set to now
	 * for SUCC and -1 otherwise. A failed update is logged and the handler is still notified.
	 */
	public static void setStatus(DownloadTask task, TaskStatus status) {
		task.state = status;
		long ctime = System.currentTimeMillis();
		if (status == TaskStatus.SUCC) {
			task.finishTime = ctime;
		}
		if (status != TaskStatus.RUN && status != TaskStatus.DELETED) {
			String jobId = task.url;
			long fTime = (status == TaskStatus.SUCC ? ctime : -1);

			try {
				ContentValues values = new ContentValues();
				values.put("status", "" + status);
				values.put("finishTime", fTime);
				DatabaseManager.getInstance().database.update(
						"dl_new_list", values, "url=?",
						new String[] { jobId });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (handler != null) {
			Message message = new Message();
			message.what = 1;
			message.obj = task.url;
			handler.sendMessage(message);
		}
	}

	/**
	 * Loops forever, one job per pass; every continue still runs the finally block, which shuts
	 * the HTTP client down and closes the file stream.
	 */
	public static Thread worker = new Thread() {
		@Override
		public void run() {
			while (true) {
				DownloadTask job = null;
				HttpClient client = null;
				File file = null;
				FileOutputStream fileStream = null;
				byte[] buf = new byte[4096];

				try {
					job = queue.take();
					// The folders are made once a job arrives, when storage may since have been
					// granted.
					StorageUtils.createDirs();
					// A job stopped or deleted while queued is dropped here.
					if (job.state != TaskStatus.WAITING) {
						continue;
					}
					setStatus(job, TaskStatus.RUN);

					String tmpFilePath = job.getFilePath();
					file = new File(tmpFilePath);
					long receive = 0;
					long alreadyLen = 0;
					// A partial file from an earlier attempt sets the resume offset, e.g. 1000
					// bytes on disk sends Range: bytes=1000-.
					if (file.exists()) {
						alreadyLen = file.length();
						setProgress(job, alreadyLen);
					}
					// Other threads can change the state at any time, so it is rechecked after
					// each step that may block.
					if (job.state != TaskStatus.RUN) {
						continue;
					}
					client = FileDownloader.newHttpClient();
					long fileSize = 0;

					HttpGet get = new HttpGet();
					URI uri = new URI(job.url);
					get.setURI(uri);
					if (alreadyLen > 0) {
						get.addHeader("RANGE", "bytes="
								+ alreadyLen + "-");
					}
					// set UA
					get.setHeader("User-Agent", FileDownloader.userAgent());
					// set cookie
					String cookies = job.cookie;
					if (cookies.length() > 0)
						get.setHeader("Cookie", cookies);

					// set Referer
					String referer = job.referer;
					if (referer.length() > 0) {
						get.setHeader("Referer", referer);
					}
					HttpContext localContext = new BasicHttpContext();

					HttpResponse httpResponse = client.execute(get,
							localContext);
					StatusLine httpStatus = httpResponse.getStatusLine();
					int statusCode = httpStatus.getStatusCode();
					// 200 carries the whole body and 206 the requested range; anything else fails
					// the job.
					if (statusCode != HttpStatus.SC_OK
							&& statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
						get.abort();
						throw new RuntimeException(
								"http status code error:" + statusCode);
					}

					Header[] contentTypes = httpResponse
							.getHeaders("Content-Type");
					Header contentType = null;
					if (contentTypes != null) {
						for (int i = 0; i < contentTypes.length; i++) {
							if ("Content-Type"
									.equalsIgnoreCase(contentTypes[i]
											.getName())) {
								contentType = contentTypes[i];
								break;
							}
						}
					}
					// A text body, such as an error page, is rejected instead of being saved.
					if(contentType != null && contentType.getValue().startsWith("text")){
						throw new RuntimeException("Content-Type Error" + contentType.getValue());
					}
					// compute file size
					HttpEntity resEntity = httpResponse.getEntity();
					// -1 when the response gives no length.
					fileSize = resEntity.getContentLength();

					if (job.state != TaskStatus.RUN)
						continue;
					InputStream instream = resEntity.getContent();
					// The state check and opening the stream share the job's lock with the delete
					// methods, so a file is not reopened after a delete has marked the job
					// DELETED.
					synchronized (job) {
						if (job.state != TaskStatus.RUN)
							continue;
						// 200 restarts the file by truncating it; 206 appends after the bytes
						// already on disk.
						if (statusCode == HttpStatus.SC_OK) {
							// new file
							fileStream = new FileOutputStream(file,
									false);
						} else {
							fileStream = new FileOutputStream(file,
									true);
						}
					}

					job.contentLength = fileSize;
					if (job.state != TaskStatus.RUN)
						continue;
					// The size is saved, then progress is reset to 0, so downloadedBytes counts
					// bytes from this response onward.
					DownloadTask.updateFileSize(job.url, fileSize);
					//下载前进度置为0
					setProgress(job, 0);
					// With no known size the loop reads until a read fills less than the whole
					// 4096-byte buffer.
					if (fileSize < 0) {
						// unknown file size
						// simply download it to the end
						int readBytes = buf.length;
						while (readBytes == buf.length) {
							readBytes = FileDownloader.readFully(instream, buf, 0,
									buf.length);

							synchronized (job) {
								if (job.state != TaskStatus.RUN)
									break;
								fileStream.write(buf, 0, readBytes);
							}
							setProgress(job, job.downloadedBytes + readBytes);
							if (job.state != TaskStatus.RUN)
								break;
						}
					} else {
						// Known size: keep reading until receive reaches fileSize.
						readFile:
						while (receive < fileSize) {
							int readCount = FileDownloader.readFully(instream, buf, 0,
									buf.length);
							receive += readCount;

							synchronized (job) {
								if (job.state != TaskStatus.RUN)
									break readFile;
								fileStream.write(buf, 0, readCount);
							}
							// mark downloaded
							setProgress(job, job.downloadedBytes + readCount);

							// A short read before the total means the body ended early: with
							// fileSize 10000, reads of 4096, 4096 and 1808 end exactly, but a
							// third read of 1000 leaves receive at 9192 and throws.
							if (readCount < buf.length && receive != fileSize
									) {
								throw new RuntimeException("http error: Content-Length="+fileSize+",but tatalRead="+receive);
							}
							if (job.state != TaskStatus.RUN)
								break readFile;
						}
					}

					// A stopped job keeps its partial file for a later resume; on success the
					// stream is closed before the rename.
					if (job.state == TaskStatus.RUN) {
						closeStream(fileStream);
						fileStream = null;
					}else{
						continue;
					}

					// deal with the file
					boolean success = job.renameToFinal();
					// Post-processing errors are only logged, since the job is already SUCC.
					if (success) {
						setStatus(job, TaskStatus.SUCC);
						new File(job.getFilePath()).setReadable(true, false);

						try {
							final String filePath = job.getFilePath();
							// APK files open the install screen; pictures are added to the media
							// store and then either opened or announced on the UI thread.
							if (FileDownloader.resolveFileType(job) == FileType.APK) {//软件，打开安装界面
								AppHelper.openFile(null, job.mimeType, filePath);
							}else{//其他，更新系统相册
								if (FileDownloader.resolveFileType(job) == FileType.PIC) {//图片
									StorageUtils.scanMediaFile(filePath);
									if (Boolean.parseBoolean(job.displayImage)) {
										MainActivity activity = BrowserState.mainActivity;
										activity.uiHandler.post(
												new ImageOpenTask(activity, filePath));
									}else{//显示已经下载到系统相册的消息
										MainActivity activity = BrowserState.mainActivity;
										activity.uiHandler.post(
												new ShowMessageTask(activity, "\u5df2\u4e0b\u8f7d\u4e00\u5f20\u56fe\u7247\u5230\u7cfb\u7edf\u76f8\u518c"));
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						throw new RuntimeException(
								"rename file error !!!");
					}
				} catch (Exception e) {
					// Any failure after a job was taken marks it STOP_ERROR.
					if(job == null){
						e.printStackTrace();
					}else{
						setStatus(job, TaskStatus.STOP_ERROR);
						e.printStackTrace();
					}

				}finally{
					if(client != null){
						client.getConnectionManager().shutdown();
					}
					closeStream(fileStream);
				}
			}
		}
	};

	static {
		// Runs on first use of the class: rows come out oldest first and each is inserted at the
		// front, so taskList ends newest first, as addTask keeps it.
		Cursor c = DatabaseManager
				.getInstance()
				.database
				.rawQuery(
						"select * from dl_new_list order by createTime;",
						null);
		while (c.moveToNext()) {
			DownloadTask job = new DownloadTask();

			job.url = c.getString(c.getColumnIndex("url"));
			job.baseName = c.getString(c.getColumnIndex("fname"));
			job.fileName = c.getString(c.getColumnIndex("storeName"));
			// valueOf throws on an unknown stored name.
			job.state = TaskStatus.valueOf((c.getString(c.getColumnIndex("status"))));

			job.createTime = c.getLong(c.getColumnIndex("createTime"));
			job.contentLength = c.getLong(c.getColumnIndex("fsize"));
			job.mimeType = c.getString(c.getColumnIndex("mime"));
			job.contentDisposition = c.getString(c.getColumnIndex("disposition"));
			job.userAgent = c.getString(c.getColumnIndex("ua"));
			job.cookie = c.getString(c.getColumnIndex("cookie"));
			job.dirPath = c.getString(c.getColumnIndex("absolutepath"));
			job.referer = c.getString(c.getColumnIndex("referer"));
			job.etag = c.getString(c.getColumnIndex("etag"));
			job.lastUrl = c.getString(c.getColumnIndex("lastUrl"));
			
			job.finishTime = c.getLong(c.getColumnIndex("finishTime"));
			job.wifiOnly = c.getInt(c.getColumnIndex("wifiOnly"));
			job.tempFileName = c.getString(c.getColumnIndex("exta"));
			job.finalFileName = c.getString(c.getColumnIndex("extb"));
			job.displayImage = c.getString(c.getColumnIndex("extc"));
			job.uuid = c.getString(c.getColumnIndex("uuid"));
			job.fromOld = c.getInt(c.getColumnIndex("fromOld"));

			// Progress comes from the file on disk; a SUCC job whose file is gone shows 0.
			File f = new File(job.getFilePath());
			if(f.exists()){
				job.downloadedBytes = f.length();
			}else if(job.state == TaskStatus.SUCC){
				job.downloadedBytes = 0;
			}
			taskList.add(0, job);

			TaskHolder task = new TaskHolder();
			task.task = job;
			tasksByUrl.put(job.url, task);

			// A job that was running when the process ended is still stored as WAITING, since RUN
			// is never written, so it is requeued and resumes from its partial file.
			if (job.state == TaskStatus.WAITING)
				queue.offer(job);
		}
		c.close();
		// start worker
		worker.start();
	}

	/**
	 * Picks the largest unit reaching 1 and rounds to two places, e.g. 1536 gives 1.50K and
	 * 5242880 gives 5.00M; under 1024 the plain byte count is returned, and a negative size gives
	 * a fixed label.
	 */
	public static String formatSize(long totalBytes) {
		if (totalBytes < 0) {
			return "未知";
		}
		String s = "";
		double f = 1024 * 1024 * 1024;
		if (totalBytes / f >= 1) {
			BigDecimal tmpBig = new BigDecimal(totalBytes / f);
			s = tmpBig.setScale(2, BigDecimal.ROUND_HALF_UP) + "G";
		} else if (totalBytes / (1024 * 1024) >= 1) {
			f = 1024 * 1024;
			BigDecimal tmpBig = new BigDecimal(totalBytes / f);
			s = tmpBig.setScale(2, BigDecimal.ROUND_HALF_UP) + "M";
		} else if (totalBytes / 1024 >= 1) {
			f = 1024;
			BigDecimal tmpBig = new BigDecimal(totalBytes / f);
			s = tmpBig.setScale(2, BigDecimal.ROUND_HALF_UP) + "K";
		} else {
			s = totalBytes + "";
		}
		return s;
	}

	public static TaskHolder findTask(String url) {
		return tasksByUrl.get(url);
	}

	/**
	 * Sets the absolute byte count; the worker passes the previous count plus the bytes just
	 * written.
	 */
	public static void setProgress(DownloadTask job, long progress) {
		job.downloadedBytes = progress;
		if (handler != null) {
			Message message = new Message();
			message.what = 1;
			message.obj = job.url;
			handler.sendMessage(message);
		}
	}

	/**
	 * Each task is marked DELETED under its lock so the worker stops writing at its next check
	 * before the file goes; the database rows and all three collections are then cleared.
	 */
	public static void deleteAll(boolean deleteFile) {
		try {
			for (DownloadTask task : taskList) {
				synchronized (task) {
					File file = new File(task.getFilePath());
					task.state = TaskStatus.DELETED;
					if (file.exists() && deleteFile) {
						file.delete();
					}
				}
			}
			DatabaseManager.getInstance().database.delete(
					"dl_new_list", null, null);
			taskList.clear();
			tasksByUrl.clear();
			queue.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first match since urls are unique. The row and map entry go before the file,
	 * which is deleted under the task lock.
	 */
	public static void deleteTask(String url, boolean deleteFile) {
		try {
			Iterator<DownloadTask> iter = taskList.iterator();
			while (iter.hasNext()) {
				DownloadTask task = iter.next();
				if (task.url.equals(url)) {
					iter.remove();
					File file = new File(task.getFilePath());
					task.state = TaskStatus.DELETED;
					DatabaseManager.getInstance().database.delete(
							"dl_new_list", "url=?",
							new String[] { url });
					tasksByUrl.remove(url);
					synchronized (task) {
						if (file.exists() && deleteFile) {
							file.delete();
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike deleteTask it scans the whole list and removes every task whose resolved file type
	 * matches.
	 */
	public static void deleteTasksOfType(FileType type, boolean deleteFile) {
		try {
			Iterator<DownloadTask> iter = taskList.iterator();
			while (iter.hasNext()) {
				DownloadTask task = iter.next();
				String taskFid = task.url;
				if (FileDownloader.resolveFileType(task) == type) {
					iter.remove();
					File file = new File(task.getFilePath());
					task.state = TaskStatus.DELETED;
					DatabaseManager.getInstance().database.delete(
							"dl_new_list", "url=?",
							new String[] { taskFid });
					tasksByUrl.remove(taskFid);
					synchronized (task) {
						if (file.exists() && deleteFile) {
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips null; a close failure is only logged.
	 */
	public static void closeStream(OutputStream fout) {
		if (fout != null) {
			try {
				fout.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
