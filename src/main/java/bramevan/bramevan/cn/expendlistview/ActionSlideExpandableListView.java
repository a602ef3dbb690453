package bramevan.bramevan.cn.expendlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import cn.bramevan.bramevan.R;

/**
 * 每行带一个可展开操作栏的 ListView。
 * 行布局中 id 为 expandable_toggle_button 的视图是开关，点击后展开或收起同一行中 id 为 expandable
 * 的部分；同一时间最多展开一行。setItemActionListener 给出的按钮 id 被点击时回调
 * OnActionClickListener.onClick(行视图, 被点的按钮, 数据位置)，数据位置即调用方 adapter 中的位置
 * （不含列表的头部视图）。
 */
public class ActionSlideExpandableListView extends ListView {

    private OnActionClickListener actionListener;
    private int[] buttonIds;
    /**
     * Position in the caller's adapter of the open row, or -1.
     */
    private int expandedPosition = -1;

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param listener  called when one of the buttons is clicked
     * @param buttonIds ids of the buttons inside each row's action bar
     */
    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        this.buttonIds = buttonIds;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        expandedPosition = -1;
        super.setAdapter(adapter == null ? null : new ActionAdapter(adapter));
    }

    /**
     * Closes the open row, if any. Rows close at once; animate is accepted for the callers but no
     * animation is run.
     *
     * @return true if a row was open
     */
    public boolean collapse(boolean animate) {
        if (expandedPosition == -1) {
            return false;
        }
        int old = expandedPosition;
        expandedPosition = -1;
        updateRow(old);
        return true;
    }

    /**
     * Opens the row at position (closing the one that was open), or closes it if it is the open
     * one.
     */
    private void toggle(int position) {
        if (expandedPosition == position) {
            collapse(false);
            return;
        }
        int old = expandedPosition;
        expandedPosition = position;
        if (old != -1) {
            updateRow(old);
        }
        updateRow(position);
    }

    /**
     * Applies the open/closed state to the row showing position, if it is on screen.
     */
    private void updateRow(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            Object tag = row.getTag(R.id.expandable);
            if (tag instanceof Integer && (Integer) tag == position) {
                applyState(row, position);
            }
        }
    }

    private void applyState(View row, int position) {
        View target = row.findViewById(R.id.expandable);
        if (target != null) {
            target.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
        }
    }

    private void bindRow(final View row, final int position) {
        row.setTag(R.id.expandable, position);
        applyState(row, position);
        View toggle = row.findViewById(R.id.expandable_toggle_button);
        if (toggle != null) {
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
        }
        if (buttonIds != null) {
            for (int id : buttonIds) {
                View button = row.findViewById(id);
                if (button != null) {
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            if (actionListener != null) {
                                actionListener.onClick(row, clicked, position);
                            }
                        }
                    });
                }
            }
        }
    }

    public interface OnActionClickListener {
        /**
         * @param itemView    the row
         * @param clickedView the button that was clicked
         * @param position    the row's position in the caller's adapter
         */
        void onClick(View itemView, View clickedView, int position);
    }

    /**
     * Hands everything to the caller's adapter and binds the toggle and the buttons of each row it
     * returns.
     */
    private class ActionAdapter implements WrapperListAdapter {

        private final ListAdapter wrapped;

        ActionAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = wrapped.getView(position, convertView, parent);
            bindRow(row, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return wrapped.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }
    }
}
