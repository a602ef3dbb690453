/*
 * Embeds an InternalListView, an ActionSlideExpandableListView, as the pull-to-refresh container's
 * refreshable view, and forwards the row-action calls to it. The base constructor calls
 * handleStyledAttributes. When list extras are enabled, that method builds a loading view inside a
 * header frame of the list and a second one inside a footer frame that the list adds on its first
 * setAdapter. onRefreshing hides the container's own loading view and shows the list's copy at the
 * pulled end, so rows keep scrolling during a refresh. onReset switches back.
 * createLoadingLayoutProxy adds the list copies, so text and image settings reach both sets of
 * views.
 */
package bramevan.bramevan.cn.expendlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.R;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 可下拉刷新 / 上拉加载的 ActionSlideExpandableListView。
 * 与 pull-to-refresh 库的 PullToRefreshListView 做法相同：被刷新的视图是一个内部列表
 * （这里是 ActionSlideExpandableListView 的子类），并在列表自身的头部、底部放一份加载视图，
 * 刷新时列表内容可以继续滚动。
 */
public class PullToRefreshActionSlideExpandableListView extends PullToRefreshAdapterViewBase<ListView> {

    // No field initialisers: handleStyledAttributes sets these while the super constructor runs.
    private LoadingLayout mHeaderLoadingView;
    /**
     * Lives inside mLvFooterLoadingFrame, which the inner list appends as its last footer.
     */
    private LoadingLayout mFooterLoadingView;
    private FrameLayout mLvFooterLoadingFrame;
    /**
     * Checked by onRefreshing, onReset and createLoadingLayoutProxy; when false the extra loading
     * views are never built and the base behaviour is used.
     */
    private boolean mListViewExtrasEnabled;

    public PullToRefreshActionSlideExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshActionSlideExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshActionSlideExpandableListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    /**
     * @see ActionSlideExpandableListView#setItemActionListener
     */
    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        ((ActionSlideExpandableListView) getRefreshableView()).setItemActionListener(listener, buttonIds);
    }

    /**
     * @see ActionSlideExpandableListView#collapse
     */
    public boolean collapse(boolean animate) {
        // The cast holds because createRefreshableView always returns an InternalListView, which
        // extends ActionSlideExpandableListView.
        return ((ActionSlideExpandableListView) getRefreshableView()).collapse(animate);
    }

    /**
     * The same callback as ActionSlideExpandableListView.OnActionClickListener, named on this
     * class for the screens that use the pull-to-refresh list.
     */
    public interface OnActionClickListener extends ActionSlideExpandableListView.OnActionClickListener {
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are passed on so the list takes its own XML attributes from the same layout tag.
        ListView lv = new InternalListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
        // Defaults to true, so the list's loading views exist unless the layout turns them off.
        mListViewExtrasEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);
        if (mListViewExtrasEnabled) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            // The list's own copies of the loading views, shown while refreshing.
            FrameLayout frame = new FrameLayout(getContext());
            mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
            mHeaderLoadingView.setVisibility(View.GONE);
            frame.addView(mHeaderLoadingView, lp);
            // Added as a non-selectable header, so it is list position 0, which onRefreshing and
            // onReset select when refreshing from the start.
            getRefreshableView().addHeaderView(frame, null, false);

            // The footer frame is added in setAdapter, after the caller's own footers.
            mLvFooterLoadingFrame = new FrameLayout(getContext());
            mFooterLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
            mFooterLoadingView.setVisibility(View.GONE);
            mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);

            // An explicit ptrScrollingWhileRefreshingEnabled in the layout wins; otherwise
            // scrolling stays on, as the loading view now moves with the rows.
            if (!a.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    @Override
    protected void onRefreshing(final boolean doScroll) {
        ListAdapter adapter = getRefreshableView().getAdapter();
        // Uses the base behaviour when extras are off, the loading view is not shown during
        // refresh, or the list has no adapter or no rows.
        if (!mListViewExtrasEnabled || !getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
            super.onRefreshing(doScroll);
            return;
        }
        // false keeps the base class from scrolling; this method does its own scrolling below.
        super.onRefreshing(false);

        final LoadingLayout origLoadingView;
        final LoadingLayout listViewLoadingView;
        final LoadingLayout oppositeListViewLoadingView;
        final int selection;
        final int scrollToY;
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                origLoadingView = getFooterLayout();
                listViewLoadingView = mFooterLoadingView;
                oppositeListViewLoadingView = mHeaderLoadingView;
                // The loading footer frame is added after every other footer, so the last position
                // is that frame.
                selection = getRefreshableView().getCount() - 1;
                // The container offset shrinks by the loading view's height, as the list's copy
                // now fills that space: pulled to 120 with a 100-pixel footer leaves 20.
                scrollToY = getScrollY() - getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                origLoadingView = getHeaderLayout();
                listViewLoadingView = mHeaderLoadingView;
                oppositeListViewLoadingView = mFooterLoadingView;
                selection = 0;
                // Pulling from the start gives a negative scroll: -120 with a 100-pixel header
                // becomes -20.
                scrollToY = getScrollY() + getHeaderSize();
                break;
        }

        // The outer loading view hands over to the list's copy, which scrolls with the rows.
        origLoadingView.reset();
        origLoadingView.hideAllViews();
        oppositeListViewLoadingView.setVisibility(View.GONE);
        listViewLoadingView.setVisibility(View.VISIBLE);
        listViewLoadingView.refreshing();

        if (doScroll) {
            // Keeps the outer loading views from being shown or hidden while the container scrolls
            // back to 0.
            disableLoadingLayoutVisibilityChanges();
            setHeaderScroll(scrollToY);
            // The offset is set and the edge row selected before the animation starts, so the
            // list's loading view sits where the outer one was and slides into place.
            getRefreshableView().setSelection(selection);
            smoothScrollTo(0);
        }
    }

    @Override
    protected void onReset() {
        if (!mListViewExtrasEnabled) {
            super.onReset();
            return;
        }

        final LoadingLayout originalLoadingLayout;
        final LoadingLayout listViewLoadingLayout;
        final int scrollToHeight;
        final int selection;
        final boolean scrollLvToEdge;
        switch (getCurrentMode()) {
            case MANUAL_REFRESH_ONLY:
            case PULL_FROM_END:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = mFooterLoadingView;
                selection = getRefreshableView().getCount() - 1;
                scrollToHeight = getFooterSize();
                // True when the last visible row is within one of the loading footer, meaning the
                // user is still at that end.
                scrollLvToEdge = Math.abs(getRefreshableView().getLastVisiblePosition() - selection) <= 1;
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = mHeaderLoadingView;
                // Negative because the header lies above the content; this mirrors the end case's
                // positive footer size.
                scrollToHeight = -getHeaderSize();
                selection = 0;
                scrollLvToEdge = Math.abs(getRefreshableView().getFirstVisiblePosition() - selection) <= 1;
                break;
        }

        // Switch back from the list's loading view to the outer one.
        if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {
            originalLoadingLayout.showInvisibleViews();
            listViewLoadingLayout.setVisibility(View.GONE);
            // While the state is MANUAL_REFRESHING the list keeps its scroll position, and only
            // the views are swapped.
            if (scrollLvToEdge && getState() != State.MANUAL_REFRESHING) {
                getRefreshableView().setSelection(selection);
                setHeaderScroll(scrollToHeight);
            }
        }
        // Runs after the swap so the base reset works with the outer loading view visible again.
        super.onReset();
    }

    @Override
    protected LoadingLayoutProxy createLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart, includeEnd);
        if (mListViewExtrasEnabled) {
            final Mode mode = getMode();
            // List copies are added only for the ends the current mode shows, matching the outer
            // layouts.
            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(mHeaderLoadingView);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(mFooterLoadingView);
            }
        }
        return proxy;
    }

    /**
     * The refreshable list: an ActionSlideExpandableListView that reports over-scroll to the
     * pull-to-refresh container and routes its empty view through it.
     */
    protected class InternalListView extends ActionSlideExpandableListView implements EmptyViewMethodAccessor {

        /**
         * Ensures the loading footer is added only once, however often setAdapter is called.
         */
        private boolean mAddedLvFooter = false;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The adapter may change between layout and draw; such a frame is skipped.
            try {
                super.dispatchDraw(canvas);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // false reports the event as not handled after the exception is logged.
                return false;
            }
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The list handles its own over-scroll first; OverscrollHelper then lets the container
            // turn the same deltas into a pull, and the list's result is returned.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshActionSlideExpandableListView.this, deltaX, scrollX, deltaY,
                    scrollY, isTouchEvent);
            return returnValue;
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The loading footer goes last, after any footer the caller added.
            if (null != mLvFooterLoadingFrame && !mAddedLvFooter) {
                // Only present when extras are enabled; adding it before super.setAdapter keeps it
                // after any footer the caller added earlier.
                addFooterView(mLvFooterLoadingFrame, null, false);
                mAddedLvFooter = true;
            }
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Routes through the container, which calls setEmptyViewInternal back; calling
            // this.setEmptyView there would loop, so that method uses super.
            PullToRefreshActionSlideExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
