package com.talsaro.browser.controller;

import android.webkit.JavascriptInterface;

import com.talsaro.browser.ui.MainActivity;

import unnamed.BrowserState;

/**
 * What pages may ask of the browser through window.ydNativeInter: share the page or take a
 * screenshot, both done by the main screen.
 */
public class JsCallee {
	@JavascriptInterface
	public void share() {
		MainActivity activity = BrowserState.mainActivity;
		if (activity != null) {
			activity.shareCurrentPageLater();
		}
	}

	@JavascriptInterface
	public void screenshot() {
		MainActivity activity = BrowserState.mainActivity;
		if (activity != null) {
			activity.screenshotLater();
		}
	}
}
