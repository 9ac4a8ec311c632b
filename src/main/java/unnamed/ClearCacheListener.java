/*
 * Click handler that deletes all downloads, has the dialog's activity clear its cache, closes the
 * dialog and confirms with a toast.
 */
package unnamed;

import android.view.View;

public class ClearCacheListener
  implements View.OnClickListener
{
  public final DownloadDialog dialog;

  public ClearCacheListener(DownloadDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    DownloadManager.deleteAll(false);
    dialog.activity.clearCacheOrExit();
    dialog.dismiss();
    AppHelper.showShortToast(dialog.activity, "清理完毕");
  }
}
