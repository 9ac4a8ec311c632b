/*
 * On click it deletes the download task named by the dialog's title, calls cancelAll on the
 * dialog's activity and then dismisses the dialog.
 */
package unnamed;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final DownloadDialog dialog;

    @Override
    public void onClick(final View view) {
        DownloadManager.deleteTask(this.dialog.title, false);
        this.dialog.activity.cancelAll();
        this.dialog.dismiss();
    }

    public DismissClickListener(final DownloadDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
