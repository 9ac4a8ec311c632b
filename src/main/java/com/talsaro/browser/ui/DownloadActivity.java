package com.talsaro.browser.ui;

public class DownloadActivity extends BaseActivity {
	public void clearCacheOrExit() {
	}

	public void cancelAll() {
	}
}
