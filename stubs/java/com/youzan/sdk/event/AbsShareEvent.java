/*
 * A plain stand-in for the Youzan shop SDK's AbsShareEvent (com.youzan.sdk, not served on Maven
 * Central), not the SDK: receives the share data of the page YouzanBrowser.sharePage() asked
 * for.
 */
package com.youzan.sdk.event;

import android.view.View;

import com.youzan.sdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent {

    public abstract void call(View view, GoodsShareModel data);
}
