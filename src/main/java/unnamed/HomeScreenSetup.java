/*
 * Builds the home screen of MainActivity when run. Once per process, guarded by
 * PageInjector.loaded, it starts cookie syncing and writes a fixed set of cookies for one site,
 * several of them stamped with the current time. Each run then rebuilds the home grids and binds a
 * freshly loaded bookmark list with click and long-click listeners. It finishes by showing either
 * a sync row or a local hint, depending on the sync helper's isEnabled check.
 */
package unnamed;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talsaro.browser.ui.MainActivity;

import java.util.ArrayList;

public class HomeScreenSetup
  implements Runnable
{
  public final MainActivity activity;

  public HomeScreenSetup(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    CookieManager cookie;
    ListView bookmarkList;
    ArrayList<BookmarkManager.Bookmark> list;
    View syncButton;
    View syncDivider;
    View localHint;
    TextView syncLabel;
    String token;
    long time;
    MainActivity activity = this.activity;
    if (!PageInjector.loaded)
    {
      // The flag is set before the cookie work, so a failure inside the try is printed and not
      // retried on later runs.
      PageInjector.loaded = true;
      try
      {
        CookieSyncManager.createInstance(activity).startSync();
        cookie = CookieManager.getInstance();
        // Some names are set on both path /g and path /, so both paths on that domain receive
        // them.
        cookie.setCookie("http://info.3g.qq.com/g/s?aid=index&g_ut=3", "banner_tip=" + System.currentTimeMillis() + "; domain=.3g.qq.com; path=/g");
        cookie.setCookie("http://info.3g.qq.com/g/s?aid=index&g_ut=3", "banner_tip_c=1; domain=.3g.qq.com; path=/g");
        cookie.setCookie("http://info.3g.qq.com/g/s?aid=index&g_ut=3", "banner_tip=" + System.currentTimeMillis() + "; domain=.3g.qq.com; path=/");
        cookie.setCookie("http://info.3g.qq.com/g/s?aid=index&g_ut=3", "banner_tip_c=1; domain=.3g.qq.com; path=/");
        cookie.setCookie("http://info.3g.qq.com/g/s?aid=index&g_ut=3", "news_bannertip=" + System.currentTimeMillis() + "; domain=.3g.qq.com; path=/");
        cookie.setCookie("http://info.3g.qq.com/g/s?aid=index&g_ut=3", "v5_footer_close_time=" + System.currentTimeMillis() + "; domain=.3g.qq.com; path=/");
        cookie.setCookie("http://info.3g.qq.com/g/s?aid=index&g_ut=3", "news_bannertip_c=1; domain=.3g.qq.com; path=/");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    MainActivity.setupHomeGrids(this.activity);
    bookmarkList = (ListView)activity.findViewById(2131099672);
    list = BookmarkManager.getInstance().loadBookmarks();
    // A new adapter replaces activity.bookmarkAdapter on every run, so the list shows the
    // bookmarks loaded just now.
    activity.bookmarkAdapter = new BookmarkListAdapter(activity, 2131230731, list);
    bookmarkList.setAdapter(activity.bookmarkAdapter);
    bookmarkList.setOnItemClickListener(new BookmarkClickListener(activity));
    bookmarkList.setOnItemLongClickListener(new ItemLongClickListener(activity));
    syncButton = activity.findViewById(2131099678);
    syncDivider = activity.findViewById(2131099680);
    localHint = activity.findViewById(2131099677);
    syncLabel = (TextView)activity.findViewById(2131099679);
    if (WeChatHelper.isEnabled()) {
      syncButton.setVisibility(View.VISIBLE);
      syncDivider.setVisibility(View.VISIBLE);
      localHint.setVisibility(View.GONE);
      token = ConfigStore.getSyncToken();
      // A negative syncTime means it has not been loaded yet. It is then read from config once
      // and cached.
      if (ConfigStore.syncTime < 0L) {
        ConfigStore.syncTime = ConfigStore.getConfLong(6);
      }
      time = ConfigStore.syncTime;
      // Sync counts as configured only with a 32-character token and a nonzero sync time; a
      // 31-character token or a time of 0 leads to the setup listener instead.
      if (token != null && token.length() == 32 && time != 0L) {
        syncLabel.setText("书签云同步【定期备份，告别丢失】");
        syncButton.setOnClickListener(new TokenClickListener(activity, token));
      } else {
        syncButton.setOnClickListener(new SyncSetupClickListener(activity));
      }
    } else {
      // Without the WeChat SDK, the sync row is hidden and the local hint shown instead.
      syncButton.setVisibility(View.GONE);
      syncDivider.setVisibility(View.GONE);
      localHint.setVisibility(View.VISIBLE);
    }

  }
}
