/*
 * Broadcast receiver that keeps a repeating poll alarm scheduled and, when that alarm fires,
 * starts NRService with the get_push_msg flag. Boot and connectivity-change broadcasts only
 * schedule the alarm. The poll broadcast itself only starts the service when a network is
 * available.
 */
package com.talsaro.browser.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

public class NR extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if ("com.talsaro.browser.action.PollTimeup".equals(intent.getAction())) {
				NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				// With no active or usable network this poll is skipped, and the repeating alarm
				// fires again later.
				if (info == null || !info.isAvailable()) {
					return;
				}
				Intent in = new Intent(context, NRService.class);
				in.putExtra("get_push_msg", true);
				context.startService(in);
			} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
					|| ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				scheduleAlarm(context);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// Schedules the repeating poll alarm unless one is already pending
	public synchronized static void scheduleAlarm(Context context) {
		try {
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.talsaro.browser.action.PollTimeup");
			// FLAG_NO_CREATE returns null when no matching pending broadcast exists (same action,
			// request code 125), so a non-null result means the alarm is already set and nothing
			// changes.
			PendingIntent pi = PendingIntent.getBroadcast(context, 125, intent,
					PendingIntent.FLAG_NO_CREATE);
			if (pi == null) {
				pi = PendingIntent.getBroadcast(context, 125, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmMgr.cancel(pi);
				// The first poll comes one minute (60000 ms) after scheduling, then about every
				// 90000000 ms, which is 25 hours. ELAPSED_REALTIME does not wake a sleeping
				// device, and inexact repeating lets the system batch the alarm.
				alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + 60000L, 90000000L, pi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
