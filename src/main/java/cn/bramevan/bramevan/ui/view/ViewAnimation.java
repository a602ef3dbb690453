/*
 * Fades a view out or in with an alpha animation lasting 100 ms unless a duration is given; a null
 * view or a negative duration does nothing.
 */
package cn.bramevan.bramevan.ui.view;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * View的显示隐藏的动画
 */
public class ViewAnimation {

    private static final int DURATION = 100;

    public static void setHideAnimation(View view) {
        setHideAnimation(view, DURATION);
    }

    public static void setShowAnimation(View view) {
        setShowAnimation(view, DURATION);
    }

    public static void setHideAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        // Cancels any running fade first, so the new one starts from its own start alpha.
        // Fill-after keeps the end alpha once the fade finishes; the view's visibility is not
        // changed.
        view.clearAnimation();
        AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    public static void setShowAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }

        view.clearAnimation();
        AlphaAnimation mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }
}
