/*
 * Handles the shortcut click. It dismisses dialog 2, builds an icon view from the shared
 * BrowserState fields, and lays it out at the system app-icon size. It then passes the icon with
 * the current title and URL on to create the shortcut. On Android O and later this goes through a
 * PinShortcutTask handed to PermissionHelper.requestPermissions with launcher permissions; earlier
 * versions call AppHelper.createDesktopShortcut directly.
 */
package unnamed;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaro.browser.ui.MainActivity;

/**
 * Builds a launcher shortcut for the current page, with an icon chosen by BrowserState.currentType.
 */
public class ShortcutClickListener implements View.OnClickListener {

    public final MainActivity activity;

    @Override
    public void onClick(View v) {
        activity.dismissDialog(2);
        LayoutInflater factory = LayoutInflater.from(this.activity);
        View convertView = null;
        View iconView = null;
        // With 999 the icon is the image resource held in BrowserState.currentIconId; with 998 it is a
        // lettered tile coloured by its position in bookmarkAdapter.
        if (BrowserState.currentType == 999) {
            convertView = factory.inflate(2131230736, null);
            ImageView imageView = (ImageView) convertView.findViewById(2131099724);
            imageView.setImageResource(BrowserState.currentIconId);
            iconView = imageView;
        }
        if (BrowserState.currentType == 998) {
            // Counts from the end of bookmarkAdapter. With 10 items and currentBookmarkPosition 0, index is 9,
            // and (9 % 8) + 1 selects case 2.
            int index = (this.activity.bookmarkAdapter.getCount() - BrowserState.currentBookmarkPosition) - 1;
            convertView = factory.inflate(2131230720, null);
            TextView textView = (TextView) convertView.findViewById(2131099724);
            String title = BrowserState.currentTitle;
            // A null or empty title falls back to a fixed single character, so the tile always
            // shows one character.
            textView.setText(title != null && title.length() > 0 ? title.substring(0, 1) : "\u60a6");
            // Background color cycles through eight colors by position
            int colorId;
            // A negative index lands in default. For example, a position equal to the count gives
            // index -1, and (-1 % 8)+1 = 0.
            switch ((index % 8) + 1) {
                case 1:
                    colorId = 2131034118;
                    break;
                case 2:
                    colorId = 2131034119;
                    break;
                case 3:
                    colorId = 2131034120;
                    break;
                case 4:
                    colorId = 2131034121;
                    break;
                case 5:
                    colorId = 2131034122;
                    break;
                case 6:
                    colorId = 2131034123;
                    break;
                case 7:
                    colorId = 2131034124;
                    break;
                case 8:
                    colorId = 2131034125;
                    break;
                default:
                    colorId = 2131034118;
                    break;
            }
            textView.setBackgroundResource(colorId);
            iconView = textView;
        }
        // This requires currentType to be 999 or 998, since neither branch assigns convertView
        // otherwise. The drawing cache stays on only while the shortcut call below runs.
        convertView.setDrawingCacheEnabled(true);
        // The view is never attached to a window, so measuring it with EXACTLY specs and laying it
        // out at (0,0) is what gives it the launcher icon size in both dimensions.
        int iconSize = (int) this.activity.getResources().getDimension(android.R.dimen.app_icon_size);
        convertView.measure(View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY));
        convertView.layout(0, 0, convertView.getMeasuredWidth(), convertView.getMeasuredHeight());
        String title = BrowserState.currentTitle;
        String url = BrowserState.currentUrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PinShortcutTask task = new PinShortcutTask(iconView, title, url, url, this.activity);
            PermissionHelper.requestPermissions(BrowserState.mainActivity, task, PermissionHelper.LAUNCHER_PERMISSIONS,
                    "\u9700\u8981\u684c\u9762\u5feb\u6377\u65b9\u5f0f\u6743\u9650\u624d\u80fd\u4f7f\u7528\u8be5\u529f\u80fd\uff01");
        } else {
            AppHelper.createDesktopShortcut(iconView, title, url, this.activity);
        }
        convertView.setDrawingCacheEnabled(false);
    }

    public ShortcutClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
