package unnamed;

import com.talsaro.browser.ui.MainActivity;

/**
 * Opens a downloaded picture in a viewer.
 */
public class ImageOpenTask implements Runnable {
	public final MainActivity activity;
	public final String path;

	public ImageOpenTask(MainActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		AppHelper.openFile(activity, "image/*", path);
	}
}
