/*
 * Single-line text view that scrolls text too long to fit in an endless marquee, using marquee
 * ellipsizing with no repeat limit while always reporting itself focused.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 跑马灯标题：单行、始终报告获得焦点，文字过长时持续滚动。
 */
public class MarqueeTextView extends CustomTextView {

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee only runs in a focused TextView, so this one always says it is.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
