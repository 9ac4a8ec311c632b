/*
 * Cancel listener that does not run the wrapped task directly but posts it to the given handler to
 * run 100 ms after the dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

public final class DelayedCancelListener implements DialogInterface.OnCancelListener {

    public final Handler mainHandler;
    public final Runnable wrapped;

    public DelayedCancelListener(Handler handler, Runnable runnable) {
        mainHandler = handler;
        wrapped = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        mainHandler.postDelayed(wrapped, 100L);
    }
}
