/*
 * A ViewPager whose touch paging can be switched off. While scrollable is false, both touch
 * overrides return false, so drags neither start nor continue a page swipe.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager。setScanScroll 与 setCroll 设置同一个开关：false 时页面只能通过
 * setCurrentItem 切换。
 */
public class FragmentViewPager extends ViewPager {

    private boolean scrollable = true;

    public FragmentViewPager(Context context) {
        super(context);
    }

    public FragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.scrollable = isCanScroll;
    }

    public void setCroll(boolean isCanScroll) {
        this.scrollable = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely, so the pager tracks none of the gesture, and
        // returning false leaves touches to the child views.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
