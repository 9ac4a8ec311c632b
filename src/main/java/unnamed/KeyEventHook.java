/*
 * Holds a key-event interceptor interface, a shared reflected Method and an enabled flag.
 */
package unnamed;

import android.view.KeyEvent;

import java.lang.reflect.Method;

public class KeyEventHook {
	public static interface KeyInterceptor{
		public boolean intercept(KeyEvent event);
	}
	public static Method dispatchMethod;
	public static boolean enabled;
	
}
