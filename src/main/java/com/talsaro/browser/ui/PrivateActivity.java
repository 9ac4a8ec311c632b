package com.talsaro.browser.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.talsaro.browser.R;

/**
 * Shows one of the bundled pages: action "perm" the permissions the app asks for, "privacy" the
 * privacy policy, "agreement" the user agreement.
 */
public class PrivateActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private);
		String action = getIntent().getAction();
		String page;
		String title;
		if ("perm".equals(action)) {
			page = "perm";
			title = "权限说明";
		} else if ("agreement".equals(action)) {
			page = "agreement";
			title = "用户协议";
		} else {
			page = "privacy";
			title = "隐私政策";
		}
		setTitleBar(title);
		((WebView) findViewById(R.id.private_page)).loadUrl("file:///android_asset/" + page + ".html");
	}
}
