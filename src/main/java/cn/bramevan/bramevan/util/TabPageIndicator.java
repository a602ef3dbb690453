/*
 * Keeps a row of tab titles in step with a ViewPager. setViewPager registers this view as the
 * pager's page listener and builds one TextView per adapter page inside tabsContainer. Pager
 * scroll callbacks store a position and a fractional offset; onDraw turns these into the sliding
 * underline, and scrollToChild turns them into the strip's scroll. Page selection restyles the
 * titles and posts a message to the optional handler. notifyDataSetChanged reads the pager
 * directly, so setViewPager has to be called first.
 */
package cn.bramevan.bramevan.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip of tab titles over a ViewPager, with a coloured line under the current tab.
 * Tapping a tab shows its page; every page change is reported to the handler as message 1.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * How tabs are sized. MODE_NOWEIGHT_EXPAND_SAME: every tab as wide as the widest title (no
     * layout weights), and the line as wide as the whole tab.
     */
    public enum IndicatorMode {
        MODE_NOWEIGHT_EXPAND_SAME
    }

    /** Message sent to the handler when the page changes. */
    private static final int MSG_PAGE_CHANGED = 1;

    /**
     * Its child order matches adapter positions, and the casts in updateTabStyles rely on each
     * child being a TextView.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private Handler handler;
    private IndicatorMode indicatorMode = IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME;

    /**
     * currentPosition and currentPositionOffset follow the finger during a swipe and drive only
     * the underline; selectedPosition is the settled page and drives only the text styles.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    private int indicatorColor = 0xFFFFD800;
    private int indicatorHeight;
    private int tabPadding;
    private int textColor = 0xFF4A4A4A;
    private int textColorSelected = 0xFF333333;
    private int textSize;
    private int selectTextSize;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 3 this gives 2 * 3
        // + 0.5 = 6.5, so 6 px; at density 1.5 it gives 3.5, so 3 px.
        indicatorHeight = (int) (2 * density + 0.5f);
        tabPadding = (int) (12 * density + 0.5f);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        selectTextSize = textSize;
    }

    // ------------------------------------------------------------------ setup

    public void setViewPager(ViewPager pager) {
        // Passing the pager that is already set does nothing, so the tabs are not rebuilt.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // Detaches this view from the old pager so its scrolls stop moving this strip.
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = pager;
        // A null pager throws here, because the listener is set without a null check.
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter leaves the strip empty; onDraw then draws no line.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        selectedPosition = viewPager.getCurrentItem();
        currentPosition = selectedPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        requestLayout();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; the tab is restyled when the pager calls back
                // onPageSelected.
                viewPager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setIndicatorMode(IndicatorMode indicatorMode) {
        this.indicatorMode = indicatorMode;
        requestLayout();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTabStyles();
    }

    /** Title size in pixels. */
    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    /** Size in pixels of the current tab's title. */
    public void setSelectTextSize(int px) {
        selectTextSize = px;
        updateTabStyles();
    }

    /**
     * Shows the page and marks its tab.
     */
    public void setCurrentPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
        selectedPosition = page;
        currentPosition = page;
        currentPositionOffset = 0f;
        updateTabStyles();
        scrollToChild(page, 0);
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            tab.setTextColor(selected ? textColorSelected : textColor);
            // Sizes are kept in pixels, so the PX unit stops TextView from scaling them again by
            // the font scale.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectTextSize : textSize);
        }
    }

    // ------------------------------------------------------------------ layout and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indicatorMode == IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME) {
            // First let the tabs take their natural widths, then give each the widest one.
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                // Widths are reset to WRAP_CONTENT first; otherwise the widths set by the last
                // layout would be measured again and the widest tab could never shrink.
                tabsContainer.getChildAt(i).getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            // This first pass only finds each title's natural width; its result is thrown away.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int widest = 0;
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                widest = Math.max(widest, tabsContainer.getChildAt(i).getMeasuredWidth());
            }
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                tabsContainer.getChildAt(i).getLayoutParams().width = widest;
            }
        }
        // This final pass measures with the equal widths set above, and it is the only pass for
        // any other mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        // The index is clamped, so a position left over from before a rebuild with fewer tabs
        // still draws under the last tab.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // While swiping, the line slides towards the next tab.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // The line is interpolated linearly between the two tabs. For example, with the
            // current left at 0, the next left at 200 and an offset of 0.25, the line starts at
            // 50.
            left = left + currentPositionOffset * (next.getLeft() - left);
            right = right + currentPositionOffset * (next.getRight() - right);
        }
        indicatorPaint.setColor(indicatorColor);
        int height = getHeight();
        // The line runs along the bottom edge of the view and is indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private void scrollToChild(int position, int offset) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View child = tabsContainer.getChildAt(position);
        // Keeps the current tab in the middle of the strip where the strip can scroll that far.
        int scrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        // Tabs near the start would give a negative scroll, so the value is floored at 0.
        scrollTo(Math.max(0, scrollX), 0);
    }

    // ------------------------------------------------------------------ pager events

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        if (position < tabsContainer.getChildCount()) {
            // The fractional offset is turned into pixels of the current tab's width, so the strip
            // scrolls smoothly along with the swipe.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
        updateTabStyles();
        if (handler != null) {
            // The message carries no page number, so a receiver that needs the page has to ask the
            // pager for it.
            handler.sendEmptyMessage(MSG_PAGE_CHANGED);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            // When the swipe settles, the stored offset is dropped and the strip re-centres on the
            // pager's actual page. This covers a swipe that ends back on the page it started from.
            currentPosition = viewPager.getCurrentItem();
            currentPositionOffset = 0f;
            scrollToChild(currentPosition, 0);
            invalidate();
        }
    }
}
