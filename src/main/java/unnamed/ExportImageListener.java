package unnamed;

import android.view.View;

import com.talsaro.browser.ui.MainActivity;

/**
 * 图片导出点击监听器
 * <p>
 * 功能说明：
 * 1. 处理点击事件
 * 2. 请求权限
 * 3. 权限授予后，触发下载流程保存图片
 * </p>
 */
public class ExportImageListener
  implements View.OnClickListener  // 点击事件接口
{
  /**
   * MainActivity引用（主界面，用于获取WebView、对话框管理等）
   */
  public final MainActivity activity;

  /**
   * 构造函数
   *
   * @param activity MainActivity实例
   */
  public ExportImageListener(MainActivity activity)
  {
    this.activity = activity;
  }

  /**
   * 点击回调
   * <p>
   * 执行流程：请求权限 → 权限授予后保存图片
   * </p>
   *
   * @param view 被点击的视图
   */
  @Override
  public void onClick(View view)
  {
    // 创建权限请求回调
    PermissionHelper.Callback callback = new PermissionHelper.Callback() {

      /**
       * 权限授予回调
       * <p>
       * 执行操作：
       * 1. 关闭当前对话框
       * 2. 调用DownloadHandler.handleDownload保存图片
       * </p>
       */
      @Override
      public void onGranted()
      {
        // Runs only after permission is granted. Nothing here closes dialog 2 on denial.
        activity.dismissDialog(2);
        // The image URL comes from BrowserState.currentUrl, not from the clicked view.
        DownloadHandler.handleDownload(BrowserState.currentUrl,
                                      -1L,
                                      "",
                                      "image/unknown",
                                      activity.webView.getPageUrl(),  // 页面URL（作为引用页）
                                      false,
                                      true);
      }
    };

    // 请求权限
    PermissionHelper.requestStoragePermissions(BrowserState.mainActivity, callback);
  }
}
