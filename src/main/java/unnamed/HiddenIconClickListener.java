/*
 * Hides the shortcut whose id is BrowserState.currentExtra when clicked: it dismisses dialog 2,
 * stores the id in the hiddenicon table and the in-memory cache, rebuilds the site shortcut
 * catalog and refreshes every page adapter so the icon disappears.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class HiddenIconClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public HiddenIconClickListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.dismissDialog(2);
		HiddenIconCache cache = HiddenIconCache.getInstance();
		String hiddenIconFid = BrowserState.currentExtra;
		ContentValues values = new ContentValues();
		values.put("fid", hiddenIconFid);
		DatabaseManager.getInstance().database.insert("hiddenicon", null, values);
		cache.hiddenIconFids.add(hiddenIconFid);
		SiteShortcutCatalog.populate(false);
		for (int i = 0; i < activity.pageAdapters.length; i++) {
			activity.pageAdapters[i].notifyDataSetChanged();
		}
	}
}
