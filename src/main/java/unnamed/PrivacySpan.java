package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talsaro.browser.ui.PrivateActivity;

/**
 * Opens PrivateActivity with action "privacy". Without a new-task flag, the context should be an
 * Activity.
 */
public final class PrivacySpan extends ClickableSpan
{
    // 用于启动 PrivateActivity 的 Context
    public final Context context;

    /**
     * 构造函数：注入 Context
     * @param context 启动 PrivateActivity 所需的 Context
     */
    public PrivacySpan(Context context)
    {
        this.context = context;
    }

    /**
     * 点击事件处理：启动隐私页面
     * @param view 被点击的 View
     */
    @Override
    public void onClick(View view)
    {
        // 构造 Intent
        Intent intent = new Intent();
        // 设置目标 Activity
        intent.setClass(context, PrivateActivity.class);
        // 标记为隐私页面
        intent.setAction("privacy");
        // 启动 Activity
        context.startActivity(intent);
    }

    /**
     * 自定义文本样式：绘制蓝色文本
     * @param tp 文本画笔
     */
    @Override
    public void updateDrawState(TextPaint tp)
    {
        // Opaque blue. Super is not called, so the default link color and underline are not
        // applied.
        tp.setColor(0xFF327BF7);

        tp.clearShadowLayer();
    }
}
