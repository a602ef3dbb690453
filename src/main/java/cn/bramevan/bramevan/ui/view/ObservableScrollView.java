/*
 * ScrollView that forwards each new vertical scroll offset to one optional listener, after the
 * normal scroll handling.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 旧版：报告滚动位置的 ScrollView，每次滚动回调 OnScrollListener.onScroll(scrollY)。
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the callbacks.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Only the new vertical offset t is passed; the horizontal and previous offsets are
            // dropped.
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
