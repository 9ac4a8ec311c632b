/*
 * Click listener that dismisses the held activity's managed dialog with id 1, whatever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class DismissDialogListener  implements View.OnClickListener{
	
    public final MainActivity activity;
    public DismissDialogListener(MainActivity activity){
    	this.activity=activity;
    }
    
	public void onClick(View view) {
		activity.dismissDialog(1);
	}
	
}
