/*
 * When the panel's animation ends, clears its animating flag and reselects the current tab with
 * true; start and repeat events are ignored.
 */
package unnamed;

import android.view.animation.Animation;

public class PanelAnimationListener implements Animation.AnimationListener {
	public final TabIndicator panel;
	public PanelAnimationListener(TabIndicator panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.animating = false;
		panel.selectTab(panel.currentIndex, true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }
}
