/*
 * Lays items out vertically from top to bottom, and swaps in a scroller with a fixed per-pixel
 * speed for every smooth scroll.
 */
package cn.bramevan.bramevan.ui.view.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 纵向 LinearLayoutManager，smoothScrollToPosition 比默认快（长列表回到顶部不必等很久）。
 */
public class FastScrollManger extends LinearLayoutManager {

    /**
     * Milliseconds per pixel at 160 dpi; the default scroller uses 25.
     */
    private static final float MILLISECONDS_PER_INCH = 5f;

    public FastScrollManger(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made on each call; starting it replaces any smooth scroll already
        // running.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is milliseconds per pixel: at 480 dpi it is 5 / 480, about 0.0104, so 10000
                // px of travel takes roughly 104 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
