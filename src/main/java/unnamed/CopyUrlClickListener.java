/*
 * On click, copies the browser's current URL to the clipboard, dismisses the activity's dialog
 * with id 2 and shows a short toast confirming the copy.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class CopyUrlClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CopyUrlClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // The older android.text ClipboardManager takes plain text through setText, which is all
        // this needs.
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(BrowserState.currentUrl);
        activity.dismissDialog(2);
        AppHelper.showShortToast(activity, "链接已复制");
    }
}
