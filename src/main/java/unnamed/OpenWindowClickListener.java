package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class OpenWindowClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public void onClick(View v) {
        activity.dismissDialog(2);
        openInNewWindow(activity, BrowserState.linkUrl);
    }

    /**
     * Opens url in the first empty tab slot, refreshing the current thumbnail first. When every
     * slot is taken, only a toast is shown.
     */
    public static void openInNewWindow(MainActivity activity, String url) {
        for (int i = 0; i < TabManager.thumbnails.length; i++) {
            if (TabManager.getTabInfo(i) == null) {
                MainActivity.updateTabThumbnail(activity);
                TabManager.loadTab(i, url);
                return;
            }
        }

        // 所有窗口位置都已占用
        AppHelper.showShortToast(activity, "打开的窗口数已达上限！！！");
    }

    public OpenWindowClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
