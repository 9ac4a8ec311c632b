/*
 * Back-button handler: steps the web view back through its history when possible. Otherwise, once
 * loading has finished, it shows the home view, and in either of those cases it refreshes the
 * navigation buttons from the current progress.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class NavigationClickListener implements View.OnClickListener {
	
    public final MainActivity activity;
    public NavigationClickListener(MainActivity activity){
    	this.activity=activity;
    }
    
	public void onClick(View v) {
		if(activity.webView.canGoBack()){
			activity.navigateHistory(2);
		}else{
			if(BrowserWindows.isLoadFinished(activity.webView)){
		    	activity.setHomeVisible(true,false);
			}
			activity.updateNavButtons( activity.webView.getProg());
		}
	}
}
