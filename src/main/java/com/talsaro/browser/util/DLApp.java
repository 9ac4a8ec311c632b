/*
 * Application subclass that, at process start, stores the application context and a private
 * preferences store in static fields, then sets up storage directories.
 */
package com.talsaro.browser.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import unnamed.StorageUtils;

public class DLApp extends Application {
	public static Context appContext;
	public static SharedPreferences settings;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		settings = appContext.getSharedPreferences("com.talsaro.browser.settings", Context.MODE_PRIVATE);
		StorageUtils.initDirs();
	}
}
