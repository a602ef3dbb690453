/*
 * FrameLayout whose height follows its width by a width-to-height ratio, taken from the rlRatio
 * attribute or setRatio. The ratio is applied by rewriting the height spec before the normal
 * FrameLayout measuring.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.bramevan.bramevan.R;

/**
 * 按宽高比 (rlRatio = 宽/高) 决定高度的 FrameLayout。宽度确定时高度 = 宽度 / rlRatio；
 * 比例未设置 (0) 时与普通 FrameLayout 相同。
 */
public class RatioLayout extends FrameLayout {

    private float ratio;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = a.getFloat(R.styleable.RatioLayout_rlRatio, 0f);
        a.recycle();
    }

    /**
     * requestLayout makes the new ratio take effect on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The ratio applies only when the width is exact; otherwise the height spec passes through
        // as given.
        if (ratio > 0 && widthMode == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds to the nearest pixel. For example, width 1080 with a ratio of 16/9 gives
            // 607.5 + 0.5, so 608.
            int height = (int) (width / ratio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
