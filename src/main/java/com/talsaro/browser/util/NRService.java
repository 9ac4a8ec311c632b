/*
 * Started service driven by intent extras. A notifybar_id of 60 moves it to the foreground using
 * the statically held notification, and -60 drops foreground state. Otherwise a get_push_msg flag
 * runs pollTask on the shared thread pool. The poll asks the heartbeat endpoint for an action, may
 * show a notification, and then stops the service unless the browser's main activity is still
 * running.
 */
package com.talsaro.browser.util;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppInfo;
import unnamed.AppHelper;
import unnamed.BrowserState;
import unnamed.ConfigStore;
import unnamed.DeviceId;
import unnamed.FileDownloader;
import unnamed.NotificationHelper;
import unnamed.PrefsHelper;
import unnamed.ThreadPoolManager;

public class NRService extends Service {

	public static Notification foregroundNotification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null) {
			return;
		}
		int notifybarId = intent.getIntExtra("notifybar_id", 0);
		boolean getPushMsg = intent.getBooleanExtra("get_push_msg", false);
		// Foreground control takes precedence, so an intent carrying 60 or -60 never polls, even
		// if get_push_msg is set.
		if (notifybarId == 60) {
			Notification notification = foregroundNotification;
			// foregroundNotification must be stored before this request arrives; if it is null,
			// the request is ignored.
			if (notification != null) {
				try {
					startForeground(notifybarId, notification);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (notifybarId == -60) {
			try {
				stopForeground(true);
				foregroundNotification = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (getPushMsg) {
			try {
				// Runs off the main thread, because onStart is called on it and the poll does
				// network I/O.
				ThreadPoolManager.getInstance().execute(pollTask);
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	}

	public Runnable pollTask = new Runnable() {

		@Override
		public void run() {
			try {
				String channel = AppInfo.getChannel();
				// Slot 1 holds the seq of the last goto message shown; it is sent as lastSeq and
				// compared against the reply.
				long lastSeq = ConfigStore.getConfLong(1);
				JSONObject ret = FileDownloader.fetchJson(PrefsHelper.getString("heartapi", AppConfig.defaultHeartUrl) + "?channel="
						+ channel + "&level=" + Build.VERSION.SDK_INT + "&versionCode=91"
						+ "&lastSeq=" + lastSeq + "&guid=" + DeviceId.instance.getGuid() + "&" + "local="
						+ AppHelper.isRepackaged() + "&para=" + AppHelper.getMetaDataHash());
				if (ret != null) {
					// A missing field throws and is caught below, so a malformed reply shows
					// nothing but still reaches the stop check.
					String actionType = ret.getString("action");
					long seq = ret.getLong("seq");
					// Each goto message is shown once. For example, with lastSeq 7 and seq 8, it
					// shows and stores 8; a repeated seq 8 is then skipped.
					if (seq > lastSeq && "goto".equals(actionType)) {
						String url = ret.getString("url");
						String ticket = ret.getString("ticket");
						String title = ret.getString("title");
						String content = ret.getString("content");

						// The seq is stored before showing, so a failure inside showNotification
						// still marks it as handled.
						ConfigStore.setConfLong(1, seq);
						NotificationHelper.showNotification(url, ticket, title, content);
					}
					// A forcetip is shown on every poll that returns it, with no sequence check
					// and nothing stored.
					if ("forcetip".equals(actionType)) {
						String url = ret.getString("url");
						String ticket = ret.getString("ticket");
						String title = ret.getString("title");
						String content = ret.getString("content");

						NotificationHelper.showNotification(url, ticket, title, content);
					} else if ("nothing".equals(actionType)) {
						// nothing to do
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Runs after success or failure; the service stays alive only while the main activity
			// exists and is not finishing.
			Activity mainActivity = BrowserState.mainActivity;
			if (mainActivity == null || mainActivity.isFinishing()) {
				stopSelf();
			}
		}
	};
}
