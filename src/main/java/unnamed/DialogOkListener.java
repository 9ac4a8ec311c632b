/*
 * Click handler that first dismisses dialog id 2 on the held MainActivity and then has that
 * activity share the current page.
 */
package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * 对话框确认按钮监听: 关闭对话框后交由当前Activity继续处理
 */

public class DialogOkListener implements View.OnClickListener{

    /**
     * 保留当前Activity
     */
    public final MainActivity activity;

    /**
     * 构造
     * @param act 是 当前activity
     */
    public DialogOkListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog(2);
        activity.shareCurrentPage();
    }
}
