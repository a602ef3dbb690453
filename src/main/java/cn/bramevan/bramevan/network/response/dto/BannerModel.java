/*
 * Holds one carousel banner and exposes it through JumpAble. targetVal and targetRaw describe
 * where a tap leads, and the banner id doubles as the parent id. The image and share url feed
 * sharing, while the share type and play source are fixed BANNER constants. The remaining getters
 * and setters just carry the server fields.
 */
package cn.bramevan.bramevan.network.response.dto;

import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.bean.interfaces.JumpAble;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;

import java.io.Serializable;

/**
 * 轮播图。targetVal 是跳转类型（0 专辑 1 音频 2 文章 3 网页 4 升级 5 场景 6 父母课堂），targetRaw 是目标 id 或网址。
 */
public class BannerModel implements JumpAble, Serializable {
    private long id;
    private String title;
    private String imgUrl;
    private TargetType targetVal;
    private String targetRaw;
    private String shareUrl;
    private boolean forbidShare;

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

    /**
     * A second name for targetVal, so getTargetVal and getTargetType always return the same value.
     */
    public TargetType getTargetType() {
        return targetVal;
    }

    public String getTargetRaw() {
        return targetRaw;
    }

    public void setTargetRaw(String targetRaw) {
        this.targetRaw = targetRaw;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean getForbidShare() {
        return forbidShare;
    }

    public void setForbidShare(boolean forbidShare) {
        this.forbidShare = forbidShare;
    }

    @Override
    public long getParentId() {
        // The banner has no separate parent, so its own id is reported.
        return id;
    }

    @Override
    public String shareImageUrl() {
        // Sharing reuses the banner image, because there is no separate share image field.
        return imgUrl;
    }

    @Override
    public String shareUrl() {
        return shareUrl;
    }

    @Override
    public Shareable.ShareType getShareType() {
        // The same constant for every banner, whatever its fields hold.
        return Shareable.ShareType.BANNER;
    }

    @Override
    public AbstractPlayList.UBPlaySource ubPlaySource() {
        // Plays started from a banner are always attributed to the BANNER source.
        return AbstractPlayList.UBPlaySource.BANNER;
    }
}
