/*
 * Bean for a splash image that is also a JumpAble. Its target and share fields have the same shape
 * as PushModel, but it is tagged SPLASH for both share type and play source. The two display
 * counters are stored as given, and no method here compares them.
 */
package cn.bramevan.bramevan.network.response.dto;

import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.bean.interfaces.JumpAble;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;

import java.io.Serializable;

/**
 * 开屏图。showCount 为 0 表示每次都显示；alreadyShowCount 只在本地计数。
 */
public class SplashScreenModel implements JumpAble, Serializable {
    private long id;
    private String title;
    private String imgUrl;
    private int showCount;
    /**
     * Starts at 0 and changes only through setAlreadyShowCount; nothing in this class increments
     * it.
     */
    private int alreadyShowCount;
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

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getAlreadyShowCount() {
        return alreadyShowCount;
    }

    public void setAlreadyShowCount(int alreadyShowCount) {
        this.alreadyShowCount = alreadyShowCount;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public long getParentId() {
        // The splash id also serves as the parent id.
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
        // Shares started from the splash screen are tagged SPLASH.
        return Shareable.ShareType.SPLASH;
    }

    @Override
    public AbstractPlayList.UBPlaySource ubPlaySource() {
        // Unlike PushModel, playback started from a splash is recorded under its own SPLASH
        // source.
        return AbstractPlayList.UBPlaySource.SPLASH;
    }
}
