/*
 * Lays out one child per adapter item from left to right, wrapping to a new line when the next
 * child would pass the right padding edge. setAdapter swaps the data observer and rebuilds the
 * children. Every later change notification also rebuilds all children through drawLayout, which
 * attaches a click listener reporting the item's position. onMeasure and onLayout walk the
 * children with the same wrapping rule and 10dp gaps between tags and lines, so the measured
 * height fits what is placed.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 标签云：按 adapter 生成标签视图，从左到右排列，一行放不下时换行。
 * adapter 数据变化 (notifyDataSetChanged) 时重建全部标签；点击第 i 个标签回调 itemClick(i)。
 */
public class TagCloudLayout extends ViewGroup {

    private BaseAdapter mAdapter;
    private TagItemClickListener mListener;
    private final int lineSpacing;
    private final int tagSpacing;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            drawLayout();
        }

        @Override
        public void onInvalidated() {
            drawLayout();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        lineSpacing = (int) (10 * density);
        tagSpacing = (int) (10 * density);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering the old adapter stops its changes from rebuilding this layout after it is
        // replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(observer);
        }
        drawLayout();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        mListener = listener;
    }

    private void drawLayout() {
        // Every child is removed and recreated with no convertView, so nothing is recycled; a null
        // adapter leaves the layout empty.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // position is copied into a final local, so each click listener reports its own index.
            final int position = i;
            View view = mAdapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag goes on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured with this layout's own specs, so one child may be as wide as
            // the whole layout.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A line breaks only when it already holds a child, so a child wider than the line
            // still gets a line of its own. For example, with maxWidth 300 and tags 120 wide plus
            // 10 spacing, tags fit at 0 and 130; the third at 260 needs 380 > 300, so it wraps.
            if (x > 0 && x + w > maxWidth) {
                totalHeight += lineHeight + lineSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + tagSpacing;
            // widest leaves out the spacing that follows the last tag on a line.
            widest = Math.max(widest, x - tagSpacing);
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight += lineHeight;

        // EXACTLY keeps the given width. AT_MOST shrinks to the widest line plus padding, but
        // never past the limit. UNSPECIFIED uses the widest line plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widest + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout repeats onMeasure's wrap test, measuring x from the left padding instead of from
        // 0.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + tagSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface TagItemClickListener {
        void itemClick(int position);
    }
}
