/*
 * A full-screen dialog owned by a DownloadActivity that shows the download_dialog layout, whose
 * cancel control dismisses it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.talsaro.browser.R;
import com.talsaro.browser.ui.DownloadActivity;

public class DownloadDialog extends Dialog {

    public DownloadActivity activity;
    public String title;

    public DownloadDialog (DownloadActivity context, int theme) {
        super(context, theme);
        this.activity = context;
        // The window animation and the fill-parent size are set on the window attributes before
        // the content view is attached.
        getWindow().setWindowAnimations(R.style.pop_list_menu_anim_style);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.FILL_PARENT;
        p.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(p);

        setContentView(R.layout.download_dialog);

        // Cancel only dismisses; title and activity are not used here.
        findViewById(R.id.download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
