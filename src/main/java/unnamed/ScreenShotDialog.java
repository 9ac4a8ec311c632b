/*
 * Full-screen dialog shown over ScreenShotsActivity. The constructor sets the window animation
 * style, stretches the window to fill its parent, inflates the screenshots layout and makes the
 * close button dismiss the dialog.
 */
package unnamed;

import com.talsaro.browser.R;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talsaro.browser.ui.ScreenShotsActivity;

public class ScreenShotDialog extends Dialog {

	 public ScreenShotsActivity activity;
	
	public ScreenShotDialog (ScreenShotsActivity activity,int theme) {
		super(activity, theme);
		this.activity = activity;
		
		getWindow().setWindowAnimations(R.style.mydialog);
		// The changed attributes take effect only when written back through setAttributes.
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		layoutParams.height =ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(layoutParams);
		
		setContentView(R.layout.layout_screenshots);
		
		// The lookup only works after setContentView has inflated the layout that holds this id.
		View closeButton = this.findViewById(R.id.screenshots_close_id);
		closeButton.setOnClickListener(new View.OnClickListener() {
					   public void onClick(View paramAnonymousView)
					   {
						 dismiss();
					   }
		 });
		
	}

}
