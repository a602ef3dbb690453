/*
 * Contract for items that can be opened and shared. An implementer supplies a raw target and its
 * TargetType, a title, a parent id, a share image, link and type, and a play source.
 */
package cn.bramevan.bramevan.bean.interfaces;

import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.network.response.dto.Shareable;

public interface JumpAble {

    String getTargetRaw();
    TargetType getTargetVal();
    String getTitle();
    long getParentId();
    String shareImageUrl();
    String shareUrl();
    Shareable.ShareType getShareType();
    AbstractPlayList.UBPlaySource ubPlaySource();

}
