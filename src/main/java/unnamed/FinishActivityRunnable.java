/*
 * Runnable that finishes the main activity held in BrowserState when run.
 */
package unnamed;

public final class FinishActivityRunnable implements Runnable {
    @Override
    public void run() {
        BrowserState.mainActivity.finish();
    }
}
