/*
 * Hosts one WebView that either loads the URL passed under "details_url" or, when that extra is
 * "CREATE_NEW_WIN", attaches itself to a pending new-window Message kept in MessageStore. The back
 * key and the video full-screen view share state. handleBack first dismisses any custom view, then
 * steps back through history, and closes the activity on a quick second press or when no history
 * remains. The orientation sensor listener is registered only between onResume and onPause.
 * captureScreenshot turns the current page into compressed bytes.
 */
package com.talsaro.browser.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talsaro.browser.R;
import com.talsaro.browser.controller.JsCallee;

import unnamed.SettingSwitches;
import unnamed.AppHelper;
import unnamed.ButtonClickListener;
import unnamed.DetailsDownloadListener;
import unnamed.DetailsLongClickListener;
import unnamed.DetailsWebChromeClient;
import unnamed.DetailsWebViewClient;
import unnamed.MessageStore;
import unnamed.SensorOrientationListener;
import unnamed.WebViewUtil;

public class DetailsActivity extends BaseActivity {
     public static final int DEFAULT_FLAG = 0;
    /** 上一次后退的时间 */
    public long lastBackTime;
    /** 方向传感器监听 */
    public SensorOrientationListener sensorListener;
    /** 根布局 */
    public FrameLayout topLayout;
    /** 详情页WEBVIEW */
    public WebView webView;
    /** 全屏模式时View */
    public View customView;
    /** 视频全屏切换后，返回的回调 */
    public WebChromeClient.CustomViewCallback customViewCallback;
    
       @Override 
    public final void onPause() { 
        super.onPause(); 
        // Unregisters the orientation listener created in onCreate. The null checks mirror
        // onResume, which registers only when both the manager and the sensor exist, so
        // unregistering is skipped in the same cases.
        SensorOrientationListener listener = sensorListener;
        SensorManager sensorManager = listener.sensorManager;
        if (sensorManager != null && listener.sensor != null) {
            sensorManager.unregisterListener(listener);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-registers the listener each time the activity returns to the foreground, so sensor
        // events arrive only while it is visible.
        SensorOrientationListener listener = sensorListener;
        SensorManager sensorManager = listener.sensorManager;
        if (sensorManager != null) {
            Sensor sensor = listener.sensor;
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The WebView is destroyed before the superclass teardown, which releases its resources
        // while the activity finishes.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Leaving the screen always exits video full-screen, so the activity never comes back with
        // the custom view still attached to topLayout.
        hideCustomView();
        super.onStop();
    }

  

    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key is always consumed and routed through handleBack, so the system never
    	// finishes the activity directly on back.
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		handleBack(false);
    		return true;
    	}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With force set, the custom view is hidden and the activity closes whatever its history.
	 * onCreate uses this when the new-window handoff cannot be completed. Loading the blank asset
	 * page before finish replaces the current page in the closing WebView.
	 */
	public final void handleBack(boolean force){
        if (force) {
            hideCustomView();
            webView.loadUrl("file:///android_asset/blank.html");
            finish();
            return;
        }
        
        if (isCustomViewShowing()) {
            hideCustomView();
            return;
        }
        // lastBackTime starts at 0, so the first press never counts as a double press. Example:
        // presses at 10000 and 10200 ms differ by 200 < 300, so the second press closes the
        // activity. A second press at 10400 differs by 400 and only steps back in history.
        long now = System.currentTimeMillis();
        // 300毫秒内连续按返回则直接关闭
        if ((now - lastBackTime) < 300) {
            webView.loadUrl("file:///android_asset/blank.html");
            finish();
        } else {
            lastBackTime = now;
            
            // Each press that is not a double press updates lastBackTime, then goes back one page,
            // or closes when the WebView has no history left.
            if (webView.canGoBack()) {
                webView.goBack();
            }else {
                webView.loadUrl("file:///android_asset/blank.html");
                finish();
            }
        }
    }
    
    /**
     * Returns the WebView's drawing cache, cropped by AppHelper.cropSquare and compressed to bytes
     * by AppHelper.compressBitmap. It returns null when no cache bitmap is available or any step
     * throws. The finally block recycles both bitmaps and disables the drawing cache whether or
     * not the capture succeeded.
     */
    public final byte[] captureScreenshot(){
        Bitmap shotCut = null;
        Bitmap scaleBmp = null;
        byte[] data = null;
        try {
            // Destroying the old cache first makes getDrawingCache build a fresh bitmap of the
            // current page rather than return a stale one.
            webView.destroyDrawingCache();
            webView.setDrawingCacheEnabled(true);
            shotCut = webView.getDrawingCache();
            if(shotCut != null){
                scaleBmp = AppHelper.cropSquare(shotCut, 150);
                AppHelper.recycleBitmap(shotCut);
                data = AppHelper.compressBitmap(scaleBmp, 30720, true);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            
        }
        finally {
            AppHelper.recycleBitmap(shotCut);
            AppHelper.recycleBitmap(scaleBmp);
            webView.setDrawingCacheEnabled(false);
        }       
        return data;
    }
    
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);    
        sensorListener = new SensorOrientationListener(this);
        // The keep-screen-on flag is set or cleared from SettingSwitches at every creation, so the
        // window follows the current setting.
        if(SettingSwitches.isScreenOn()){
            getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        findViewById(R.id.backFromDetails).setOnClickListener(new ButtonClickListener(this, 0));
        
        findViewById(R.id.sharedDetails).setOnClickListener(new ButtonClickListener(this, 1));
        
        findViewById(R.id.homeDetails).setOnClickListener(new ButtonClickListener(this, 2));
        
        topLayout = (FrameLayout) findViewById(R.id.detailsTopLayout);

        webView = (WebView) findViewById(R.id.detailsWebView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        /**
         * webview 通用设定
         */
        WebViewUtil.applyDefaultSettings(webSettings);
		webView.setTag(true);
        webView.setWebViewClient(new DetailsWebViewClient(this));
        webView.setWebChromeClient(new DetailsWebChromeClient(this));
        webView.setDownloadListener(new DetailsDownloadListener(this, webView));
        webView.setOnLongClickListener(new DetailsLongClickListener(this));
        // Page scripts can call the methods JsCallee exposes through a global object named
        // ydNativeInter.
        webView.addJavascriptInterface(new JsCallee(), "ydNativeInter");
        WebViewUtil.initWebView(webView);
        Intent intent = getIntent();
        String newUrl = intent.getStringExtra("details_url");
        // For a new-window request no URL is loaded. The WebViewTransport in the stored Message
        // receives this WebView, and sendToTarget hands it back to that Message's handler. A
        // missing Message or transport, for example when the id extra is absent and defaults to 0,
        // closes the activity through handleBack(true) and skips the rest of onCreate.
        if ("CREATE_NEW_WIN".equals(newUrl)) {
            long id = intent.getLongExtra("result_msg_id", 0);
            Message resultMsg = MessageStore.resultMessages.get(id);
            if(resultMsg != null){
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                if(transport != null){
                    transport.setWebView(webView);
                    resultMsg.sendToTarget();
                }else{
                    handleBack(true);
                    return;
                }
            }else{
                handleBack(true);
                return;
            }
            MessageStore.resultMessages.remove(id);
        } else {
            webView.loadUrl(newUrl);
        }
    }
    
    @Override
    public final boolean isCustomViewShowing() {
        return customView != null;
    }
    
 
    
    /**
     * 隐藏视频全屏
     */
    public final synchronized void hideCustomView() {
    	// Does nothing when no custom view is shown, so onStop and handleBack can call it
    	// unconditionally.
    	if (customView == null) {
            return;
        }
        try{
            // Steps run in this order: remove the view from topLayout, notify the chrome client,
            // clear full-screen, then release any requested orientation. Any exception is printed
            // and the remaining steps are skipped.
            topLayout.removeView(customView);
            customView = null;
            
            // Notify the chrome client that the custom view has been hidden.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            
            //协助视频播放页面
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
