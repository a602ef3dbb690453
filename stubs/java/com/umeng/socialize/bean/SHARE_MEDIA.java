/*
 * A plain stand-in for Umeng Share's SHARE_MEDIA (com.umeng.socialize, not served on Maven
 * Central), not the SDK: the platforms the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
