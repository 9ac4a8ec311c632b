package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.util.ShortcutReceiver;

/**
 * Pins a launcher shortcut that opens url in the browser, drawn from the laid-out icon view; the
 * launcher's answer goes to ShortcutReceiver. Where pinning is not offered, the legacy broadcast
 * is used.
 */
public class PinShortcutTask implements PermissionHelper.Callback {
	public final View icon;
	public final String title;
	public final String url;
	public final String id;
	public final MainActivity activity;

	public PinShortcutTask(View icon, String title, String url, String id, MainActivity activity) {
		this.icon = icon;
		this.title = title;
		this.url = url;
		this.id = id;
		this.activity = activity;
	}

	@Override
	public void onGranted() {
		ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
		if (manager == null || !manager.isRequestPinShortcutSupported()) {
			AppHelper.createDesktopShortcut(icon, title, url, activity);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getWidth(), 1), Math.max(icon.getHeight(), 1), Bitmap.Config.ARGB_8888);
		icon.draw(new Canvas(bitmap));
		Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		target.setClass(activity, MainActivity.class);
		ShortcutInfo info = new ShortcutInfo.Builder(activity, id)
				.setShortLabel(title == null || title.length() == 0 ? url : title)
				.setIcon(Icon.createWithBitmap(bitmap))
				.setIntent(target)
				.build();
		PendingIntent answer = PendingIntent.getBroadcast(activity, 0, new Intent(activity, ShortcutReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
		manager.requestPinShortcut(info, answer.getIntentSender());
	}
}
