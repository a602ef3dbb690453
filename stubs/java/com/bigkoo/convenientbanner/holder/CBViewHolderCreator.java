/*
 * A small replacement for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (the
 * ConvenientBanner library), not the library itself: makes a new Holder for each banner page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder> {

    H createHolder();
}
