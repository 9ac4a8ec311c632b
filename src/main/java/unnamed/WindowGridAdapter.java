/*
 * Backs the tab-switcher grid with one cell per slot in TabManager.thumbnails: an empty slot shows
 * an add tile, and a filled slot shows its title, icon and close button. Each cell's image views
 * are tagged with their position so that the three shared listeners can tell which slot was
 * clicked. Opening, showing and closing all act on BrowserWindows.webViews and TabManager by that
 * position, then close the dialog or refresh the grid.
 */
package unnamed;

import com.talsaro.browser.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaro.browser.webview.MyWebView;

public class WindowGridAdapter extends BaseAdapter {

	public LayoutInflater inflater;

	/**
	 * One instance of each listener serves every cell; the view tag, not the listener, carries the
	 * slot.
	 */
	public OpenTabListener openTabListener = new OpenTabListener();
	public ShowTabListener showTabListener = new ShowTabListener();
	public CloseTabListener closeTabListener = new CloseTabListener();

	public WindowGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Counts every slot, empty or not, so empty slots still appear as add tiles.
		return TabManager.thumbnails.length;
	}

	@Override
	public Object getItem(int position) {
		return TabManager.getTabInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.simple_windows_layout, null);
		}

		ImageView ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		ImageView ivClose = (ImageView) convertView.findViewById(R.id.ivClose);

		// Tags are reset on each bind because convertView may be a recycled cell from another
		// position.
		ivThumb.setTag(position);
		ivIcon.setTag(position);
		ivClose.setTag(position);

		TextView tv = (TextView) convertView.findViewById(R.id.tvTitle);

		TabManager.TabInfo tabInfo = TabManager.getTabInfo(position);

		if (tabInfo == null) {
			// 新建窗口
			ivThumb.setImageResource(R.drawable.add);
			// Visibility and listeners are set in both branches so that a recycled cell keeps no
			// state from its previous slot.
			ivIcon.setVisibility(View.GONE);
			ivClose.setVisibility(View.GONE);
			ivThumb.setOnClickListener(openTabListener);
			tv.setText("\u65b0\u5efa\u7a97\u53e3");
		} else {
			// 显示网页窗口
			ivThumb.setImageResource(R.drawable.browser_window);
			ivThumb.setOnClickListener(showTabListener);
			ivClose.setVisibility(View.VISIBLE);
			ivClose.setImageResource(R.drawable.close_window);
			ivClose.setOnClickListener(closeTabListener);
			tv.setText(tabInfo.title);

			ivIcon.setVisibility(View.VISIBLE);
			Bitmap bitmap = tabInfo.icon;
			ivIcon.setImageBitmap(bitmap);
			ivIcon.setOnClickListener(showTabListener);
		}

		return convertView;
	}

	// 打开新网页
	public class OpenTabListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag set in getView gives the slot, and the new tab loads the bundled index page.
			int position = (Integer) v.getTag();
			TabManager.loadTab(position, "file:///android_asset/index.html");
			BrowserState.mainActivity.dismissDialog(1);
		}
	}

	// 显示网页
	public class ShowTabListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			MyWebView webView = BrowserWindows.webViews[position];
			if (webView == null) {
				// 如果原来指定的这个窗口不存在了，则改用另一个窗口
				position = BrowserWindows.findWebViewIndex(-1);
				webView = BrowserWindows.webViews[position];
			}
			BrowserState.mainActivity.onPageLoaded(webView);
			BrowserState.mainActivity.dismissDialog(1);
		}
	}

	// 删除窗口
	public class CloseTabListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			// Closing the window being shown needs a replacement first, so the activity is not
			// left showing a removed view.
			if (BrowserWindows.isShownWindow(BrowserWindows.webViews[position])) {
				// 统计现在已经加载了的窗口
				int count = 0;
				for (int i = 0; i < BrowserWindows.webViews.length; i++) {
					if (BrowserWindows.webViews[i] != null) {
						count++;
					}
				}
				if (count < 2) {
					// 如果当前已经加载的窗口是0或者是1,则需要增加一个窗口！
					// 否则就没有窗口显示了！！
					BrowserWindows.webViews[position] = null;
					AppHelper.recycleBitmap(TabManager.thumbnails[position]);
					TabManager.thumbnails[position] = null;
					WindowGridAdapter.this.notifyDataSetChanged();

					// Slot 0 is reloaded with the index page, and it may be the slot that was just
					// cleared.
					TabManager.loadTab(0, "file:///android_asset/index.html");

					BrowserState.mainActivity.dismissDialog(1);
					// Returning skips the shared cleanup below, which has already been done here.
					return;
				} else {
					// With two or more windows loaded, findWebViewIndex(position) picks another
					// window to show. For example, with slots [A, null, B] and A shown, closing A
					// gives count 2, so this branch runs before A is cleared.
					int index = BrowserWindows.findWebViewIndex(position);
					MyWebView webView = BrowserWindows.webViews[index];
					BrowserState.mainActivity.onPageLoaded(webView);
				}
			}

			// Any window that is not shown, or a shown one after switching away, is cleared here:
			// its view is dropped and its thumbnail recycled before the grid redraws.
			BrowserWindows.webViews[position] = null;
			AppHelper.recycleBitmap(TabManager.thumbnails[position]);
			TabManager.thumbnails[position] = null;

			WindowGridAdapter.this.notifyDataSetChanged();
		}
	}
}
