/*
 * Copies the link URL stored in BrowserState to the clipboard when clicked, then closes a dialog
 * of the main activity and shows a confirmation toast.
 */
package unnamed;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class CopyLinkClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public CopyLinkClickListener(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Copies BrowserState.linkUrl, then closes dialog 2 before confirming with a toast.
        ClipboardManager cm = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(BrowserState.linkUrl);
        mainActivity.dismissDialog(2);
        AppHelper.showShortToast(mainActivity, "链接已复制");
    }
}
