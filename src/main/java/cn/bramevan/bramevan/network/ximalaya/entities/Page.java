/*
 * Tracks 1-based paging over a fixed number of items. The constructor derives the page count from
 * capacity and total, callers advance with nextPage after a successful load, and the start and end
 * indexes give the half-open window of the current page. resetData rewinds to page 1 but keeps
 * capacity and total.
 */
package cn.bramevan.bramevan.network.ximalaya.entities;

import cn.bramevan.bramevan.util.Trace;

public class Page {

    private int mPageCapacity;

    private int mTotalCount;

    public static final int DEFAULT_PAGE_INDEX = 1;

    private int mCurrentPageIndex;

    private int mTotalPageCount;

    public Page(int pageCapacity, int totalCount ) {
        mPageCapacity = pageCapacity;
        mTotalCount = totalCount;
        Trace.d("#####",String.format("pageCapacity=%d,totalCount=%d", mPageCapacity, mTotalCount));
        setTotalPageCount();
        mCurrentPageIndex = DEFAULT_PAGE_INDEX;
    }


    /**
     * False on the last page; nextPage itself does not check this bound.
     */
    public boolean hasNextPage() {
        return mCurrentPageIndex < mTotalPageCount;
    }


    public void resetData() {
        mCurrentPageIndex = DEFAULT_PAGE_INDEX;
    }


    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    public void nextPage() {
        mCurrentPageIndex += 1;
    }


    public int getCurrentPageStartIndex() {
        int pageStartIndex = (mCurrentPageIndex - 1) * mPageCapacity;
        Trace.d("#####",String.format("getCurrentPageEndIndex %d", pageStartIndex));
        return pageStartIndex;
    }


    /**
     * Clamped to the total. Example: capacity 20, total 45, page 3 gives 60, clamped to 45.
     */
    public int getCurrentPageEndIndex() {
        int pageEndIndex = mCurrentPageIndex * mPageCapacity;
        if (pageEndIndex >= mTotalCount) {
            pageEndIndex = mTotalCount;
        }
        Trace.d("#####",String.format("getCurrentPageEndIndex %d",pageEndIndex));
        return pageEndIndex;
    }

    public int getTotalPageCount() {
        return mTotalPageCount;
    }

    /**
     * Ceiling division with a floor of one page, so a total of 0 still counts as one page.
     * Example: 45 over 20 gives 2, plus 1 for the remainder, so 3. Capacity must be positive
     * whenever the total exceeds it, or the division throws.
     */
    private void setTotalPageCount() {
        if (mTotalCount <= mPageCapacity) {
            mTotalPageCount = 1;
        } else {
            if (mTotalCount % mPageCapacity == 0) {
                mTotalPageCount = mTotalCount / mPageCapacity;
            } else {
                mTotalPageCount = mTotalCount / mPageCapacity + 1;
            }
        }
        Trace.d("#####",String.format("Total page count is %d", mTotalPageCount));

    }

    public int getPageCapacity(){
        return mPageCapacity;
    }
}
