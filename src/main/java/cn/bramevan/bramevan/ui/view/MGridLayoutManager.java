package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 一列、自身不滚动的网格布局，用在列表头部里，由外层列表负责滚动。
 * Its adapters (ChildAdapter, ClassAdapter) show full-width list rows with a divider under each
 * row but the last (item_list_child_class), so the grid has one column.
 */
public class MGridLayoutManager extends GridLayoutManager {

    public static final int SPAN_COUNT = 1;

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
