/*
 * Runs a background update check. It proceeds when the switch is enabled and at least six hours
 * have passed since the time in config slot 3. It then requests JSON from the heartbeat URL,
 * sending channel, SDK level, version code, time, device GUID and app-integrity values. An offered
 * update is shown by a dialog posted to the main activity's UI handler.
 */
package unnamed;

import android.os.Build;

import org.json.JSONObject;

public final class UpdateChecker implements Runnable {
	@Override
	public void run() {
		try {
			if (!SettingSwitches.isEnabled()) {
				return;
			}
			String channel = AppInfo.getChannel();
			long ctime = System.currentTimeMillis();
			// 默认6小时检测一次
			if (ctime - ConfigStore.getConfLong(3) < 6 * 3600 * 1000l) {
				return;
			}
			String checkUrl = PrefsHelper.getString("heartapi", AppConfig.defaultHeartUrl) + "?channel=" + channel + "&level=" + Build.VERSION.SDK_INT + "&versionCode=" +
					91 + "&ctime=" + ctime + "&guid=" + DeviceId.instance.getGuid() + "&local=" + AppHelper.isRepackaged() + "&para=" + AppHelper.getMetaDataHash();
			JSONObject json = FileDownloader.fetchJson(checkUrl);
			if (json.getBoolean("update")) {
				long stime = json.getLong("stime");
				String url = json.getString("url");
				String updateLog = json.getString("update_log");
				String title = json.getString("title");
				// The server time must be within an hour of local time; otherwise the reply is
				// ignored and the six-hour wait is not restarted.
				if (Math.abs(stime - ctime) > 3600 * 1000l) {
					return;
				}
				// The six-hour wait restarts only when an update is offered and accepted here, and
				// a main activity is there to show it.
				if (BrowserState.mainActivity == null) {
					return;
				}
				ConfigStore.setConfLong(3, stime);
				BrowserState.mainActivity.uiHandler.post(new ShowDialogRunnable(BrowserState.mainActivity, url, title, updateLog));
			}
		} catch (Exception e) {
			// Any failure, including a missing JSON field or a network error, is only printed.
			e.printStackTrace();
		}
	}
}
