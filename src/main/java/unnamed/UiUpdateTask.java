package unnamed;

import com.talsaro.browser.ui.MainActivity;

/**
 * Shows a new online config on the home screen: the sample bookmarks it names, the site icons it
 * overrides, and the grids holding them.
 */
public class UiUpdateTask implements Runnable {
	public final MainActivity activity;
	public final boolean bookmarks;
	public final boolean sites;
	public final boolean grids;

	public UiUpdateTask(MainActivity activity, boolean bookmarks, boolean sites, boolean grids) {
		this.activity = activity;
		this.bookmarks = bookmarks;
		this.sites = sites;
		this.grids = grids;
	}

	@Override
	public void run() {
		if (bookmarks && activity.bookmarkAdapter != null) {
			BookmarkManager.getInstance().loadBookmarks();
			activity.bookmarkAdapter.notifyDataSetChanged();
		}
		if (sites) {
			SiteShortcutCatalog.populate(true);
		}
		if (grids && activity.pageAdapters != null) {
			for (SiteGridAdapter adapter : activity.pageAdapters) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
