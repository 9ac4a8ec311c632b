/*
 * Broadcast receiver whose onReceive ignores every broadcast it is given.
 */
package com.talsaro.browser.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
