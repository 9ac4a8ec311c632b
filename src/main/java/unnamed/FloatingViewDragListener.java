/*
 * Lets the floating button be dragged around the window and treats a press that started on it as a
 * tap. Position and drag state live in MainActivity fields. ACTION_DOWN records the press point
 * and dims the button, ACTION_MOVE offsets the layout from floatX/floatY by the finger's travel,
 * and ACTION_UP stores the new position, restores full opacity and calls showChrome if the press
 * point lies inside the button.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.talsaro.browser.ui.MainActivity;

public class FloatingViewDragListener implements View.OnTouchListener {
    public final MainActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.v("MainActivity", "view onTouchEvent");

        // Raw screen coordinates, so the offsets don't depend on where the moving view is.
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The press point is kept in touchX/touchY. It is both the drag origin and the
                // point later tested for a tap.
                this.activity.isDragging = true;
                this.activity.touchX = x;
                this.activity.touchY = y;

                WindowManager.LayoutParams lp = this.activity.floatLayoutParams;
                // Half transparent while pressed; set back to 1 on release.
                lp.alpha = 0.5f;
                this.activity.windowManager.updateViewLayout(this.activity.floatingButton, lp);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (this.activity.isDragging) {
                    // 把按钮挪到手指处
                    WindowManager.LayoutParams lp = this.activity.floatLayoutParams;
                    lp.alpha = 0.5f;

                    // With right gravity x counts from the right edge, so moving right makes it
                    // smaller: floatX 100, a press at 500 and the finger at 520 give x 80.
                    if ((lp.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                        lp.x = this.activity.floatX + this.activity.touchX - x;
                    } else {
                        lp.x = this.activity.floatX + (x - this.activity.touchX);
                    }

                    // The same applies to bottom gravity, where y counts up from the bottom.
                    if ((lp.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                        lp.y = this.activity.floatY + this.activity.touchY - y;
                    } else {
                        lp.y = this.activity.floatY + (y - this.activity.touchY);
                    }
                    this.activity.windowManager.updateViewLayout(this.activity.floatingButton, lp);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (this.activity.isDragging) {
                    this.activity.isDragging = false;
                    WindowManager.LayoutParams lp = this.activity.floatLayoutParams;
                    // Saving the final offset makes the next drag start from here.
                    this.activity.floatX = lp.x;
                    this.activity.floatY = lp.y;
                    lp.alpha = 1.0f;
                    this.activity.windowManager.updateViewLayout(this.activity.floatingButton, lp);
                }

                // 判断下手指是否点击了浮动按钮
                MainActivity activity = this.activity;
                int xDown = activity.touchX;
                int yDown = activity.touchY;

                int[] location = new int[2];
                activity.floatingButton.getLocationOnScreen(location);
                int xLeft = location[0];
                int yTop = location[1];
                int xRight = xLeft + activity.floatingButton.getMeasuredWidth();
                int yBottom = yTop + activity.floatingButton.getMeasuredHeight();

                Rect rect = new Rect(xLeft, yTop, xRight, yBottom);
                if (rect.contains(xDown, yDown)) {
                    this.activity.showChrome();
                }
                break;
            }

            default:
                break;
        }

        // Returns false, leaving the event unconsumed.
        return false;
    }

    public FloatingViewDragListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
