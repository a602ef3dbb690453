/*
 * A small replacement for com.bigkoo.convenientbanner.holder.Holder (the ConvenientBanner
 * library), not the library itself: one page of a ConvenientBanner.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    /** Makes the page's view; called once for each page the banner creates. */
    View createView(Context context);

    /** Shows data, the item at position of the banner's list, in the view made by createView. */
    void UpdateUI(Context context, int position, T data);
}
