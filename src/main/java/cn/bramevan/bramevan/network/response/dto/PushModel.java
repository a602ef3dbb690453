/*
 * Bean for a push message that also acts as a JumpAble. Its own fields answer the target, parent
 * id and share queries, and fixed enum values tag it as a push both for sharing and as a play
 * source.
 */
package cn.bramevan.bramevan.network.response.dto;

import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.bean.interfaces.JumpAble;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;

import java.io.Serializable;

/**
 * 推送消息内容。网页推送时 targetRaw 就是网址。
 */
public class PushModel implements JumpAble, Serializable {
    private long id;
    private String title;
    private String imgUrl;
    private TargetType targetVal;
    private String targetRaw;
    private String shareUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public TargetType getTargetVal() {
        return targetVal;
    }

    public void setTargetVal(TargetType targetVal) {
        this.targetVal = targetVal;
    }

    public String getTargetRaw() {
        return targetRaw;
    }

    public void setTargetRaw(String targetRaw) {
        this.targetRaw = targetRaw;
    }

    /**
     * Returns the same field as getTargetRaw, so setTargetRaw changes both.
     */
    public String getTarget() {
        return targetRaw;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public long getParentId() {
        // The parent id is the message's own id.
        return id;
    }

    @Override
    public String shareImageUrl() {
        return imgUrl;
    }

    @Override
    public String shareUrl() {
        return shareUrl;
    }

    @Override
    public Shareable.ShareType getShareType() {
        // Shares started from a push are tagged PUSH.
        return Shareable.ShareType.PUSH;
    }

    @Override
    public AbstractPlayList.UBPlaySource ubPlaySource() {
        // Playback started from a push is recorded under the PUSH source; SchemeDataModel returns
        // the same value.
        return AbstractPlayList.UBPlaySource.PUSH;
    }
}
