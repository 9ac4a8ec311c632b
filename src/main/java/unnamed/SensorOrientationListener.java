package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talsaro.browser.ui.DetailsActivity;

/**
 * While a video is fullscreen, turns the details window to whichever landscape side the device
 * is held on.
 */
public class SensorOrientationListener implements SensorEventListener {
	public final DetailsActivity activity;
	public SensorManager sensorManager;
	public Sensor sensor;

	public SensorOrientationListener(DetailsActivity activity) {
		this.activity = activity;
		this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!activity.isCustomViewShowing()) {
			return;
		}
		float x = event.values[0];
		if (x > 5) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (x < -5) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
