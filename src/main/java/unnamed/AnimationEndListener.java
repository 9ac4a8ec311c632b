/*
 * Finishes one step of a tab switch when its animation ends. It clears the owner's animating flag,
 * selects the stored position, and asks the owner's handler to continue while the target tab is
 * still not reached.
 */
package unnamed;

import android.os.Message;
import android.view.animation.Animation;

public class AnimationEndListener implements Animation.AnimationListener {

    public final TabIndicator owner;
    public final int position;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animating = false;
        owner.selectTab(position, true);
        // While current and target still differ, a what-0 message carries the current index in
        // arg1 and the target in arg2, so the handler can start the next step.
        if (owner.currentIndex != owner.targetIndex) {
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = owner.currentIndex;
            message.arg2 = owner.targetIndex;
            owner.handler.sendMessage(message);
        }
    }

    public AnimationEndListener(TabIndicator owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
