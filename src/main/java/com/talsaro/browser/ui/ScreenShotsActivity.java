/*
 * Displays the last saved screenshot and lets the user export a copy or share it through a dialog.
 * Every action reads the same file from StorageUtils.getScreenShotPath(). onCreate decodes it for
 * display, and the save button copies it to a time-stamped file and registers that file with the
 * media scanner. The share button opens a lazily built dialog whose three targets receive that
 * path. The decoded bitmap is held in a field so onDestroy can recycle it.
 */
package com.talsaro.browser.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.talsaro.browser.R;

import unnamed.AppHelper;
import unnamed.ConfigUpdater;
import unnamed.WeChatHelper;
import unnamed.ScreenShotClickListener;
import unnamed.ScreenShotDialog;
import unnamed.ScreenShotShareListener;
import unnamed.ScreenShotTimelineListener;
import unnamed.StorageUtils;

public class ScreenShotsActivity extends BaseActivity {
	/**
	 * Bitmap decoded in onCreate; kept here so onDestroy can recycle it.
	 */
	public Bitmap screenshot;
	public ImageView screenshotView;
    public ImageButton saveButton;
    public ImageButton shareButton;
    public ImageButton backButton;
    /**
     * Built on the first share tap and reused afterwards, so its listeners and path are set up
     * once per activity.
     */
    public ScreenShotDialog shareDialog;
	public String activityTitle = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screenshots);
		
		final Intent intent = getIntent();
		activityTitle = intent.getStringExtra("activity_title");
		// A missing or empty title extra falls back to the default screenshot title.
		if (TextUtils.isEmpty(activityTitle)) {
			activityTitle = "网页截屏";
		}
		final TextView titleTextView = (TextView) findViewById(R.id.screenshot_title);
		titleTextView.setText(activityTitle);
		
		saveButton = (ImageButton) findViewById(R.id.save_btn);
		shareButton = (ImageButton) findViewById(R.id.share_btn);
	    
	    backButton = (ImageButton) findViewById(2131099667);
	    backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
			    finish();
			}
		});
	    
	    saveButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Only for this exact title string does ConfigUpdater.release() run before the
				// copy.
				if ("悦豹十句话".equals(activityTitle)) {
					ConfigUpdater.release();
				}
				
				String tipMessage = null;
				
				final String sourceImagePath = StorageUtils.getScreenShotPath();
				// The millisecond stamp keeps exports apart: at time 123456 the file is
				// baseDir/TalsaRo/ydexport_123456.jpg.
				final String destPath = StorageUtils.baseDir + "/TalsaRo" + "/ydexport_" + System.currentTimeMillis() + ".jpg";
				
				// copy the screenshot into the export folder
				boolean isSucceeded = false;
				FileOutputStream outputStream = null;
				InputStream inputStream = null;
				try {
					// If the source file is absent, nothing is opened, isSucceeded stays false and
					// the error toast is shown.
					if (new File(sourceImagePath).exists()) {
						StorageUtils.ensureDir(StorageUtils.baseDir + "/TalsaRo");
						inputStream = new FileInputStream(sourceImagePath);
						outputStream = new FileOutputStream(destPath);
						final byte[] buffer = new byte[4096];
						int read;
						// read returns -1 at end of file; a 10000-byte file is written as 4096,
						// 4096 and 1808 bytes before the loop ends.
						while ((read = inputStream.read(buffer)) >= 0) {
							outputStream.write(buffer, 0, read);
						}
						// Set only after the whole copy finishes, so an exception during the copy
						// leaves it false.
						isSucceeded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Each stream is closed in its own try, so a failure closing one still lets
					// the other close.
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// The export is made world-readable and handed to the media scanner so it appears
				// in the gallery.
				if (isSucceeded) {
					AppHelper.makeWorldReadable(destPath);
					StorageUtils.scanMediaFile(destPath);
					tipMessage = "图片保存至系统相册";
				} else {
					tipMessage = getString(R.string.save_err);
				}
				
				AppHelper.showShortToast(ScreenShotsActivity.this, tipMessage);
			}
		});
	    
	    if (WeChatHelper.isSaveDisabled()) {
		    saveButton.setVisibility(View.GONE);
	    }
	    
	    shareButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// The source file is made world-readable on every tap, before the dialog opens,
				// since the share listeners are given the file path.
				AppHelper.makeWorldReadable(StorageUtils.getScreenShotPath());
				
				if (shareDialog == null) {
					shareDialog = new ScreenShotDialog(ScreenShotsActivity.this, R.style.mask_dialog);
					final String screenShotPath = StorageUtils.getScreenShotPath();
					((TextView) shareDialog.findViewById(2131099810)).setText("图片分享");
					// share targets of the dialog
					final View firstShareView = shareDialog.findViewById(2131099815);
					final View secondShareView = shareDialog.findViewById(2131099814);
					final View thirdShareView = shareDialog.findViewById(2131099813);
					firstShareView.setOnClickListener(new ScreenShotClickListener(shareDialog, screenShotPath));
					secondShareView.setOnClickListener(new ScreenShotTimelineListener(shareDialog, screenShotPath));
					thirdShareView.setOnClickListener(new ScreenShotShareListener(shareDialog, screenShotPath));
				}
				shareDialog.show();
			}
		});
	    
	    screenshotView = (ImageView) findViewById(R.id.screenshot);
	    screenshot = AppHelper.loadBitmap(StorageUtils.getScreenShotPath());
	    screenshotView.setImageBitmap(screenshot);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bitmap decoded in onCreate once the screen is gone.
		AppHelper.recycleBitmap(screenshot);
	}
}
