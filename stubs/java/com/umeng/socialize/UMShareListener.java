/*
 * A plain stand-in for Umeng Share's UMShareListener (com.umeng.socialize 6.0.x API, not served
 * on Maven Central), not the SDK: how a share ended.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
