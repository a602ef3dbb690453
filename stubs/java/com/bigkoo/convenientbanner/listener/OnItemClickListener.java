/*
 * A small replacement for com.bigkoo.convenientbanner.listener.OnItemClickListener (the
 * ConvenientBanner library), not the library itself.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /** A page was tapped; position is the index of its item in the list given to setPages. */
    void onItemClick(int position);
}
