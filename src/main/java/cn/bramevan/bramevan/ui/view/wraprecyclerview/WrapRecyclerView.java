/*
 * Keeps header and footer views in two lists and hides the caller's adapter inside WrapAdapter,
 * which maps each layout position to a header, an inner item or a footer by subtracting the header
 * count. An observer shifts the inner adapter's change notices by the header count before passing
 * them on. Adding or removing views posts matching notices once an adapter is set. Headers and
 * footers take view types from two reserved bands near Integer.MIN_VALUE and live in holders that
 * are never recycled, and in a grid they span the full width.
 */
package cn.bramevan.bramevan.ui.view.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持头部与底部视图的 RecyclerView：setAdapter 把调用方的 adapter 包在 WrapAdapter 里，
 * 头部视图排在数据前面，底部视图排在数据后面。数据第 k 项位于布局位置 (头部数 + k)。
 * 头部、底部可在 setAdapter 之前或之后添加。
 */
public class WrapRecyclerView extends RecyclerView {

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * Null until setAdapter receives a non-null adapter; the add and remove methods check it
     * before sending notices.
     */
    private WrapAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            // Headers come first, so the new header's index is also its layout position.
            wrapAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapAdapter != null) {
            // getItemCount already counts the new footer, so its position is the last one; with 1
            // header, 5 items and now 2 footers, that position is 7.
            wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
        }
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index >= 0) {
            footerViews.remove(index);
            if (wrapAdapter != null) {
                // The position comes from the index found before removal: 1 header, 5 items and
                // footer index 0 give position 6.
                wrapAdapter.notifyItemRemoved(headerViews.size() + wrapAdapter.getInnerCount() + index);
            }
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // Stops the old inner adapter's changes from reaching the wrapper that is being
            // dropped.
            wrapAdapter.detach();
        }
        // A null adapter clears the list, and no wrapper is built for it.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * The caller's adapter, not the wrapper.
     */
    public Adapter getInnerAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.inner;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // In a grid, header and footer rows take the whole width.
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter != null && !wrapAdapter.isInnerPosition(position)) {
                        return grid.getSpanCount();
                    }
                    // The earlier lookup sees inner positions, using the header count at call
                    // time; with 2 headers, layout position 5 is asked as 3.
                    return old.getSpanSize(position - headerViews.size());
                }
            });
        }
    }

    /**
     * View types below this base are the inner adapter's; header i uses BASE_HEADER + i and footer
     * i uses BASE_FOOTER + i.
     */
    private static final int BASE_HEADER = Integer.MIN_VALUE;
    /**
     * A header's type is BASE_HEADER plus its index, so more than 100000 headers would run into
     * the footer band. An inner view type that falls in a band slot already in use would get a
     * header or footer view.
     */
    private static final int BASE_FOOTER = Integer.MIN_VALUE + 100000;

    private class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final Adapter inner;
        /**
         * Shifts each inner range by the current header count, so inner position 0 with 2 headers
         * is reported as 2.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only moves one item at a time.
                notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Registered here and removed only by detach, which setAdapter calls when a new
            // adapter replaces this wrapper.
            inner.registerAdapterDataObserver(observer);
        }

        void detach() {
            inner.unregisterAdapterDataObserver(observer);
        }

        int getInnerCount() {
            return inner.getItemCount();
        }

        boolean isInnerPosition(int position) {
            int p = position - headerViews.size();
            // With 2 headers and 5 items, positions 0 and 1 are headers, 2 to 6 are inner items,
            // and 7 onward are footers.
            return p >= 0 && p < inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                return BASE_HEADER + position;
            }
            int innerPosition = position - headers;
            if (innerPosition < inner.getItemCount()) {
                return inner.getItemViewType(innerPosition);
            }
            // With 2 headers and 5 items, position 8 is footer 1, so its type is BASE_FOOTER + 1.
            return BASE_FOOTER + (innerPosition - inner.getItemCount());
        }

        @Override
        public long getItemId(int position) {
            if (isInnerPosition(position)) {
                return inner.getItemId(position - headerViews.size());
            }
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= BASE_HEADER && viewType < BASE_HEADER + headerViews.size()) {
                // Each header or footer is backed by its single View, so the holder takes that
                // view itself rather than a newly inflated copy.
                return new FixedHolder(detached(headerViews.get(viewType - BASE_HEADER)));
            }
            if (viewType >= BASE_FOOTER && viewType < BASE_FOOTER + footerViews.size()) {
                return new FixedHolder(detached(footerViews.get(viewType - BASE_FOOTER)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer views are shown as given and are never bound.
            if (isInnerPosition(position)) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInnerPosition(position)) {
                inner.onBindViewHolder(holder, position - headerViews.size(), payloads);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        private View detached(View view) {
            // A header view keeps its own layout params only if it is not inside another parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view with no layout params gets full width and its own height; a view that already
            // has params keeps them.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
            // Not recyclable, so a header scrolled away is dropped rather than pooled; the next
            // onCreateViewHolder takes the same view back after detaching it from its old parent.
            setIsRecyclable(false);
        }
    }
}
