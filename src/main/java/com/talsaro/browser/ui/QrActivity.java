/*
 * Scans barcodes from the camera preview. The reader is set up once in onCreate. The camera is
 * opened in onResume and released in onPause. Each preview frame goes to decode. The first frame
 * that yields text stops the camera and hands the text to QrResultActivity, and this screen
 * finishes.
 */
package com.talsaro.browser.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talsaro.browser.R;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scan screen: shows the camera and decodes its preview frames until a code is read, then
 * hands the text to QrResultActivity (action "succ", extra "msg"). A camera that cannot be opened
 * gives the failure result.
 */
public class QrActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	public Camera camera;
	public MultiFormatReader reader;
	public SurfaceHolder holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scan);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limits the reader to these four formats. CHARACTER_SET tells it how to turn byte content
		// into text.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
				BarcodeFormat.EAN_13, BarcodeFormat.CODE_128));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader = new MultiFormatReader();
		reader.setHints(hints);
		holder = ((SurfaceView) findViewById(R.id.bgaqrcode_camera_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Any failure while opening or starting the camera is caught, including Camera.open
			// returning null on a device with no back-facing camera. Each one leads to the "fail"
			// result.
			camera = Camera.open();
			// The surface may not exist yet. surfaceCreated sets the display again once it does.
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			showResult("fail", "打开相机出错，请检查相机权限或稍后再试");
		}
	}

	@Override
	public void onPause() {
		stopCamera();
		super.onPause();
	}

	public void stopCamera() {
		if (camera != null) {
			// The preview callback is removed before stopping, so no frame reaches onPreviewFrame
			// after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Setting camera to null makes a second call do nothing. After a successful scan,
			// stopCamera runs once here and again from onPause when finish takes effect.
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			// The camera is stopped before the result screen starts, so later frames cannot decode
			// again and open a second result.
			stopCamera();
			showResult("succ", text);
		}
	}

	/**
	 * The text of the code in a preview frame (NV21, luminance first), or null when it holds none.
	 */
	public String decode(byte[] data, int width, int height) {
		try {
			// The crop covers the whole frame from the top-left corner, and the final false means
			// the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// The reader is reset after every frame, found or not, so no state from one frame
			// carries into the next decode.
			reader.reset();
		}
	}

	public void showResult(String action, String msg) {
		Intent intent = new Intent(this, QrResultActivity.class);
		intent.setAction(action);
		intent.putExtra("msg", msg);
		startActivity(intent);
		// This screen finishes after starting the result, so going back from the result does not
		// return to the scanner.
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Covers a camera opened in onResume before the surface was ready: the new surface becomes
		// its preview display.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
