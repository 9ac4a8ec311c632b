package com.talsaro.browser.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.talsaro.browser.R;

import unnamed.PermissionCallback;
import unnamed.PermissionHelper;

/**
 * Base of every screen. A permission answer runs the callback PermissionHelper stored under its
 * request code, once, when every asked permission was granted.
 */
public class BaseActivity extends Activity implements PermissionCallback {

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionHelper.Callback callback = PermissionHelper.pendingCallbacks.remove(requestCode);
		if (callback == null || grantResults.length == 0) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		callback.onGranted();
	}

	/**
	 * Shows title in the screen's title bar, whose back button closes the screen.
	 */
	public void setTitleBar(String title) {
		((TextView) findViewById(R.id.list_title)).setText(title);
		findViewById(R.id.list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Whether a page's fullscreen video covers the screen; screens that host one say so.
	 */
	public boolean isCustomViewShowing() {
		return false;
	}
}
