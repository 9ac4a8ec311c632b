package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaro.browser.ui.MainActivity;

/**
 * The title strip over the home pages with an underline under the selected title. Message 0 moves
 * the underline from page arg1 to page arg2; message 1 places it again after a size change.
 */
public class TabIndicator {
	public Activity context;
	public int[] titles;
	public View rootView;
	public View[] tabViews;
	public TextView indicatorView;
	public float indicatorWidth;
	public float indicatorOffset;
	public int currentIndex;
	public int targetIndex;
	public boolean animating;
	public Handler handler;

	public TabIndicator(MainActivity activity, int[] titleIds) {
		this.context = activity;
		this.titles = titleIds;
		float density = activity.getResources().getDisplayMetrics().density;
		this.indicatorWidth = 60 * density;
		FrameLayout root = new FrameLayout(activity);
		LinearLayout strip = new LinearLayout(activity);
		this.tabViews = new View[titleIds.length];
		for (int i = 0; i < titleIds.length; i++) {
			TextView title = new TextView(activity);
			title.setText(titleIds[i]);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
			strip.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			this.tabViews[i] = title;
		}
		root.addView(strip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		this.indicatorView = new TextView(activity);
		this.indicatorView.setBackgroundColor(0xFF1E66C8);
		this.indicatorView.setVisibility(View.INVISIBLE);
		root.addView(this.indicatorView, new FrameLayout.LayoutParams((int) this.indicatorWidth, (int) (3 * density),
				Gravity.BOTTOM | Gravity.LEFT));
		this.rootView = root;
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 0) {
					moveTo(message.arg1, message.arg2);
				} else if (message.what == 1) {
					selectTab(currentIndex, false);
				}
			}
		};
	}

	public float offsetOf(int position) {
		float tabWidth = AppHelper.getScreenWidth(context) / titles.length;
		return position * tabWidth + (tabWidth - indicatorWidth) / 2.0F;
	}

	/**
	 * Slides the underline to position; a move asked for while one runs is kept as the target.
	 */
	public void moveTo(int from, int to) {
		targetIndex = to;
		if (animating || from < 0 || from == to) {
			if (!animating) {
				selectTab(to, false);
			}
			return;
		}
		animating = true;
		TranslateAnimation animation = new TranslateAnimation(0, offsetOf(to) - offsetOf(from), 0, 0);
		animation.setDuration(200L);
		animation.setAnimationListener(new AnimationEndListener(this, to));
		indicatorView.startAnimation(animation);
	}

	public void selectTab(int position, boolean animated) {
		currentIndex = position;
		indicatorOffset = offsetOf(position);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorView.getLayoutParams();
		params.leftMargin = (int) indicatorOffset;
		indicatorView.setLayoutParams(params);
		indicatorView.clearAnimation();
		indicatorView.setVisibility(View.VISIBLE);
		for (int i = 0; i < tabViews.length; i++) {
			((TextView) tabViews[i]).setTextColor(i == position ? 0xFF1E66C8 : 0xFF616161);
		}
	}
}
