/*
 * Connects an auto-scroll pager and a circle page indicator, found in the given view or else in
 * the activity, to an adapter over the image list, with looping, cycling and automatic scrolling
 * all turned off. With more than one image, the indicator follows the pager and passes page
 * changes on to the listener. With one image or none, the indicator is hidden and the listener is
 * attached straight to the pager. The constructor does all the work, and the pager stays public so
 * callers can reach it.
 */
package cn.bramevan.bramevan.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.solvinex.DensityUtils;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class AutoScrollViewPagerHelper {

    public AutoScrollViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;

    public AutoScrollViewPagerHelper(Activity activity, View view, List images, String activityType) {
        this(activity, view, images, activityType, null);
    }

    public AutoScrollViewPagerHelper(Activity activity, View view, List images, final String activityType, ViewPager.OnPageChangeListener listener) {

        // Four dp converted to pixels. The same value sets the dot radius and is also passed as
        // the auto-scroll duration factor.
        int radius = DensityUtils.dip2px(activity, 4.0F);
        // A null view means both widgets are looked up in the activity's content; otherwise they
        // are searched for only inside the given view.
        if (view == null) {
            viewPager = (AutoScrollViewPager) activity.findViewById(R.id.auto_view_pager);
            circlePageIndicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);

        } else {
            viewPager = (AutoScrollViewPager) view.findViewById(R.id.auto_view_pager);
            circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        }


        ViewPagerAdapter adapter = new ViewPagerAdapter(activity, images);
        adapter.setInfiniteLoop(false);
        viewPager.setAdapter(adapter);
        // The indicator is wired only when there is more than one page to show.
        if (images.size() > 1) {
            circlePageIndicator.setViewPager(viewPager);
            // setViewPager makes the indicator the pager's page-change listener, so the caller's
            // listener must be given to the indicator, which forwards events to it.
            circlePageIndicator.setOnPageChangeListener(listener);
        } else {
            circlePageIndicator.setVisibility(View.GONE);
            if (listener != null) {
                viewPager.setOnPageChangeListener(listener);
            }
        }
        circlePageIndicator.setPageColor(Color.parseColor("#cabe5e"));
        circlePageIndicator.setStrokeColor(Color.parseColor("#cabe5e"));

        circlePageIndicator.setRadius(radius);
        viewPager.setAutoScrollDurationFactor(radius);
        // Scrolling stays manual: auto-scroll is stopped here and cycling is disabled next.
        viewPager.stopAutoScroll();
        // 设置不循环
        viewPager.setCycle(false);
        // 当前活动播放器页面
        if ("player".equalsIgnoreCase(activityType) && images.size() > 1) {
            circlePageIndicator.setCurrentItem(1);
        }
    }

}
