/*
 * LinearLayout that reports every size change, with the new and old width and height, to one
 * optional listener after the normal handling.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 旧版：尺寸变化（如软键盘弹出、收起）时回调 OnResizeListener 的 LinearLayout。
 */
public class ResizeLayout extends LinearLayout {

    private OnResizeListener mListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This also runs on the first layout, when oldw and oldh are 0.
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}
