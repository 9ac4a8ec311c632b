/*
 * Back handler for settings: on the flipper's first screen (index 0) it finishes the activity; on
 * any other screen it returns the flipper to screen 0.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.SettingActivity;

public class SettingBackListener implements View.OnClickListener{
	
	public final SettingActivity activity;
	public SettingBackListener(SettingActivity activity){
		this.activity=activity;
	}
	
	public void onClick(View v) {
		int currentScreen=activity.settingsFlipper.getDisplayedChild();
		if (currentScreen==0){
			activity.finish();
		}else{
			activity.settingsFlipper.setDisplayedChild(0);
		}
	}
}
