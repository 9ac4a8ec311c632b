package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

public class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dismissDialog(2);
        // 997 shares the page with its title and thumbnail, and 996 shares only the link. Other
        // values do nothing. This listener passes 1 and ShareToChatClickListener passes 0.
        int type = BrowserState.currentType;
        if (type == 997) {
            ConfigUpdater.release();
            WeChatHelper.shareWebpage(BrowserState.currentUrl, BrowserState.currentTitle, "你的好友通过「示例应用」分享了一篇文章",
                    1, MainActivity.createShareThumbnail(this.activity));
        } else if (type == 996) {
            ConfigUpdater.release();
            WeChatHelper.shareLink(BrowserState.currentUrl, 1);
        }
    }
}
