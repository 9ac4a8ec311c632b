/*
 * Posts a notification that, when tapped, opens MainActivity with an ACTION_VIEW intent for the
 * given URL. Before Jelly Bean it uses the old Notification constructor and fills it in through
 * reflection; from Jelly Bean on it uses Notification.Builder. Both paths set auto-cancel, the
 * same small icon, the ticker, title, text and time.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.util.DLApp;

import java.lang.reflect.Method;

public class NotificationHelper {
    public static void showNotification(String url, String tickertext, String contentTitle, String contentText) {
        Notification notice;
        long when = System.currentTimeMillis();
        Intent intent = new Intent(DLApp.appContext,MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Request code 0x15 with FLAG_UPDATE_CURRENT means a later call replaces the earlier
        // intent's data instead of keeping the old one.
        PendingIntent pendingIntent = PendingIntent.getActivity(DLApp.appContext, 0x15, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notice = new Notification(2131034185, tickertext, when);
            notice.flags |= Notification.FLAG_AUTO_CANCEL;
            Class notificationClz = notice.getClass();
            try {
                // setLatestEventInfo is looked up by reflection; if that fails, only a stack trace
                // is printed and the notification is still posted, without its title, text and tap
                // action.
                Method setLatestEventInfo = notificationClz.getDeclaredMethod("setLatestEventInfo",
                        Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                setLatestEventInfo.invoke(notice, DLApp.appContext, contentTitle, contentText, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            notice = new Notification.Builder(DLApp.appContext).setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setTicker(tickertext)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(2131034185)
                    .setWhen(when)
                    .build();
        }
        NotificationManager manager = (NotificationManager) DLApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling id 0x15 first removes any earlier notification from this method, so posting
        // under the same id leaves just the newest one.
        manager.cancel(0x15);
        manager.notify(0x15, notice);
    }
}
