/*
 * Runnable whose run only queues AppHelper.initialize for the stored context on the shared
 * ThreadPoolManager pool; any Throwable from initialization is printed, not propagated.
 */
package unnamed;

import android.content.Context;

public final class ContextInitTask implements Runnable {

    public final Context context;
	
    public ContextInitTask(Context context) {
         this.context=context;
	}
   
    public void run() {
    	
    	ThreadPoolManager.getInstance().execute(new Runnable() {
			public void run() {
				try{
			    	   AppHelper.initialize(context);
				    }catch(Throwable e){
				    	e.printStackTrace();
			   }
				}
			});
    }
  
  }
