package cn.bramevan.bramevan.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid dividers: every cell gets a line of the set size along its right and bottom edges, drawn
 * in the set colour (an ARGB int, so a colour without an alpha byte draws nothing but still takes
 * the space).
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int size;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(int size) {
        this.size = size;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // Right edge, then bottom edge including the corner.
            c.drawRect(right, top, right + size, bottom, paint);
            c.drawRect(left, bottom, right + size, bottom + size, paint);
        }
    }
}
