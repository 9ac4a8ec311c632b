package unnamed;

import android.content.DialogInterface;

import com.talsaro.browser.ui.SettingActivity;

/**
 * Brings back every site icon the user hid from the start page.
 */
public class StartPageResetListener implements DialogInterface.OnClickListener {
	public final SettingActivity activity;

	public StartPageResetListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DatabaseManager.getInstance().database.delete("hiddenicon", null, null);
		HiddenIconCache.getInstance().hiddenIconFids.clear();
		SiteShortcutCatalog.populate(false);
		if (BrowserState.mainActivity != null && BrowserState.mainActivity.pageAdapters != null) {
			for (SiteGridAdapter adapter : BrowserState.mainActivity.pageAdapters) {
				adapter.notifyDataSetChanged();
			}
		}
		AppHelper.showShortToast(activity, "起始页图标已恢复！");
	}
}
