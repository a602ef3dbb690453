/*
 * A small replacement for com.flyco.tablayout.SlidingTabLayout (FlycoTabLayout), not the library
 * itself: a scrollable row of tabs, one per page of a support ViewPager, titled with the adapter's
 * page titles. Tapping a tab shows its page; the tab of the page shown is highlighted and
 * underlined.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.rgb(0xff, 0x4d, 0x2a);
    private static final int UNSELECTED_COLOR = Color.rgb(0x66, 0x66, 0x66);

    private final TabStrip tabsContainer;
    private ViewPager viewPager;
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs only go to super here, so colours and sizes stay fixed, while the library reads
     * its tl_ attributes from them, such as indicator colour, text colours and tab width.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new TabStrip(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per page of the pager's adapter, which must be set first. */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        viewPager = vp;
        // The pager's other listeners (addOnPageChangeListener) are left alone.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        int pad = dp(12);
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    updateTabSelection(position);
                }
            });
            // Tabs share the width when they fit; otherwise the row scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection(viewPager.getCurrentItem());
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
        updateTabSelection(position);
    }

    private void updateTabSelection(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setSelected(i == position);
        }
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
        }
        tabsContainer.invalidate();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The row of tabs; draws the underline below the selected tab. */
    private class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            indicatorPaint.setColor(SELECTED_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(currentTab);
            if (selected != null) {
                int height = dp(2);
                canvas.drawRect(selected.getLeft(), getHeight() - height, selected.getRight(),
                        getHeight(), indicatorPaint);
            }
        }
    }
}
