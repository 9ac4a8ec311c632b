package com.talsaro.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewAnimator;

/**
 * The home pages, one shown at a time. A horizontal swipe shows the next or previous page and
 * tells the listener which page is shown.
 */
public class HSLayout extends ViewAnimator {

	public interface Listener {
		void onScreenChanged(int page);
	}

	public Listener listener;
	public float downX;
	public float downY;

	public HSLayout(Context context) {
		super(context);
	}

	public HSLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchScrollListener(Listener listener) {
		this.listener = listener;
	}

	public void setDefaultScreen(int page) {
		setDisplayedChild(page);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return false;
		}
		return isSwipe(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && isSwipe(event)) {
			int page = getDisplayedChild() + (event.getX() < downX ? 1 : -1);
			if (page >= 0 && page < getChildCount()) {
				setDisplayedChild(page);
				if (listener != null) {
					listener.onScreenChanged(page);
				}
			}
		}
		return true;
	}

	/**
	 * A move wider than a sixth of the page and wider than it is tall.
	 */
	public boolean isSwipe(MotionEvent event) {
		float dx = Math.abs(event.getX() - downX);
		return dx > getWidth() / 6f && dx > Math.abs(event.getY() - downY);
	}
}
