package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 三列、自身不滚动的网格布局，用在列表头部里，由外层列表负责滚动
 * （与 SchoolFragment 中的网格相同）。
 */
public class MGridLayoutManager extends GridLayoutManager {

    public static final int SPAN_COUNT = 3;

    public MGridLayoutManager(Context context) {
        super(context, SPAN_COUNT);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
