package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talsaro.browser.ui.PrivateActivity;

/**
 * Opens PrivateActivity with action "agreement", the user agreement.
 */
public final class PrivacyPolicyClickSpan extends ClickableSpan {
	public final Context context;

	public PrivacyPolicyClickSpan(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(context, PrivateActivity.class);
		intent.setAction("agreement");
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(0xFF327BF7);
		tp.clearShadowLayer();
	}
}
