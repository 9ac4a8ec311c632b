/*
 * Shows the result of a QR scan passed in by intent. Action "succ" selects the success image with
 * the copy and open buttons. Any other action selects the failure image and hides both buttons.
 * The "msg" extra is shown as the message in either case. Opening a web result closes this screen
 * and hands the text to the main browser activity to load.
 */
package com.talsaro.browser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaro.browser.R;

import unnamed.AppHelper;
import unnamed.BrowserState;

public class QrResultActivity extends BaseActivity {
	public ImageButton backButton;
    
    public ImageView resultIcon;
    public TextView titleText;
    public TextView messageText;
    
    public TextView copyButton;
    public TextView openButton;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qr_result);
	    
	    backButton = (ImageButton) findViewById(R.id.back_button);
	    backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
			    finish();
			}
		});
	    
	    resultIcon = (ImageView) findViewById(R.id.result_icon);
	    titleText = (TextView) findViewById(R.id.result_title);
	    messageText = (TextView) findViewById(R.id.message);
	    
	    copyButton = (TextView) findViewById(R.id.save_button);
	    openButton = (TextView) findViewById(R.id.share_button);
	    
	    // The scanned text is read once and captured by both click handlers below, so they act on
	    // the value from the launching intent.
	    final Intent intent = getIntent();
	    final String msg = intent.getStringExtra("msg");
	    
	    // Calling equals on the constant keeps a null action on the failure path instead of
	    // throwing.
	    if ("succ".equals(intent.getAction())) {
	    	resultIcon.setImageResource(R.drawable.scan_success);
	    	titleText.setText("扫码成功");
	    	messageText.setText(msg);
	    	copyButton.setVisibility(View.VISIBLE);
	    	openButton.setVisibility(View.VISIBLE);
	    	
	    	copyButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(msg);
					AppHelper.showShortToast(QrResultActivity.this, "二维码内容已复制到剪贴板");
				}
			});
	    	
	    	openButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					final String lowerMsg = msg.toLowerCase();
					if (!lowerMsg.startsWith("http")) {
						AppHelper.showShortToast(QrResultActivity.this, "该二维码内容不是网页，不能打开！");
					} else if (lowerMsg.startsWith("http://weixin.qq.com/r/")) {
						AppHelper.showShortToast(QrResultActivity.this, "该二维码内容只能通过微信打开！");
					} else {
						// Only text starting with http and outside the refused prefix gets here;
						// anything else just gets a toast. finish() runs before loadUrl, so this
						// screen is already closing when the main activity starts loading.
						finish();
		                BrowserState.mainActivity.loadUrl(msg);
					}
				}
			});
	    } else {
	    	resultIcon.setImageResource(R.drawable.scan_fail);
	    	titleText.setText("扫码不成功");
	    	messageText.setText(msg);
	    	messageText.setBackgroundResource(2130903069);
	    	copyButton.setVisibility(View.GONE);
	    	openButton.setVisibility(View.GONE);
	    }
	}
}
