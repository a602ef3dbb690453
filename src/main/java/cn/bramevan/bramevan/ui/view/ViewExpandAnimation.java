/*
 * Moves a LinearLayout child's bottom margin frame by frame and requests a layout each time, so
 * the views below follow it; the direction and both margins are fixed in the constructor from the
 * view's state at that moment.
 */
package cn.bramevan.bramevan.ui.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 旧版：展开或收起一个视图（LinearLayout 子视图）：底边距在 -高度 与 0 之间过渡。
 * 当前底边距为 0（展开着）时收起并在结束时隐藏，否则显示并展开。
 */
public class ViewExpandAnimation extends Animation {

    public static final long DURATION = 300L;

    private final View mAnimationView;
    private final LinearLayout.LayoutParams mViewLayoutParams;
    private final int mMarginStart;
    private final int mMarginEnd;
    private final boolean mIsVisibleAfter;
    private boolean mWasEndedAlready = false;

    public ViewExpandAnimation(View view) {
        setDuration(DURATION);
        mAnimationView = view;
        mViewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        mIsVisibleAfter = view.getVisibility() != View.VISIBLE || mViewLayoutParams.bottomMargin != 0;
        // The larger of laid-out and measured height covers a view that has not been laid out yet;
        // a height of 120 gives margins from -120 to 0 when expanding.
        mMarginStart = mIsVisibleAfter ? -Math.max(view.getHeight(), view.getMeasuredHeight()) : 0;
        mMarginEnd = mIsVisibleAfter ? 0 : -Math.max(view.getHeight(), view.getMeasuredHeight());
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            // The margin moves linearly with time: going from -120 to 0, at 0.25 it is -120 +
            // (int) (120 * 0.25) = -90.
            mViewLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            mAnimationView.requestLayout();
        } else if (!mWasEndedAlready) {
            mViewLayoutParams.bottomMargin = mMarginEnd;
            mAnimationView.requestLayout();
            if (!mIsVisibleAfter) {
                mAnimationView.setVisibility(View.GONE);
            }
            mWasEndedAlready = true;
        }
    }
}
