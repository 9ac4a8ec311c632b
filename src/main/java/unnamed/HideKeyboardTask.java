/*
 * Runnable that hides the soft keyboard for the activity WebView's window through the
 * application-context InputMethodManager; any exception is printed and ignored.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.talsaro.browser.ui.MainActivity;
import com.talsaro.browser.util.DLApp;

public class HideKeyboardTask
  implements Runnable
{
  public final MainActivity activity;

  public HideKeyboardTask(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    try {
      ((InputMethodManager)DLApp.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.webView.getWindowToken(), 0);
    } catch (Exception e) { e.printStackTrace(); }
  }
}
