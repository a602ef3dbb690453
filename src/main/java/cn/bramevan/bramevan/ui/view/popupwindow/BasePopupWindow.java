package cn.bramevan.bramevan.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹窗的公共设置：子类在构造方法里 inflate 自己的布局后调用 initPopupWindow(view, 动画样式)。
 * 弹窗铺满宽度、高度随内容，可获得焦点，点击外部或返回键关闭；背景变暗由各子类的 bgView 自己处理。
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    /**
     * Sets the content view, full width and content height, focus, outside-touch dismissal, a
     * transparent background (needed for outside touches and the back key to dismiss) and the
     * enter/exit animation style.
     */
    public void initPopupWindow(View view, int animationStyle) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(animationStyle);
    }
}
