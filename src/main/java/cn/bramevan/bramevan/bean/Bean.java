/*
 * Carries the fields shared by the old-API entities as plain properties, plus a few derived
 * values: image URLs built from image through ImageHelper, and an age check against the primary
 * baby kept by UserManager. Subclasses such as Album and Scene add their own fields on top.
 */
package cn.bramevan.bramevan.bean;

import android.content.Context;

import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.cache.UserManager;

import java.io.Serializable;

/**
 * 旧版接口的实体基类（歌曲、专辑、栏目、文章、横幅等共有的字段）。start/end 是适合的月龄。
 */
public class Bean implements Serializable {
    private int id;
    private String title;
    private String type;
    private String desc;
    private String image;
    private String bannerImage;
    private String icon;
    private String displayName;
    private String name;
    private String value;
    private String url;
    private String shareUrl;
    private String target;
    private String target_type;
    /**
     * start and end are compared inclusively with the baby's age in months by isRightAge; both
     * default to 0 when never set.
     */
    private int start;
    private int end;
    private String sources;
    private Song audio;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public Song getAudio() {
        return audio;
    }

    public void setAudio(Song audio) {
        this.audio = audio;
    }

    /**
     * 按宽度生成的推荐图地址
     */
    public String getRecommendImage(int width) {
        // The same width value is passed as both size arguments.
        return ImageHelper.generateImageUrl(image, width, width);
    }

    public String getPlayerCenterImage() {
        return ImageHelper.generatePlayerCenterImageUrl(image);
    }

    /**
     * 当前宝宝的月龄是否在 start 到 end（月）之间；没有宝宝时为 false
     */
    public boolean isRightAge(Context context) {
        // The primary baby is looked up on every call, so the answer follows whichever baby is
        // primary at that moment.
        BabyModel baby = UserManager.getInstance().findPrimaryBaby();
        if (baby == null) {
            return false;
        }
        // birthday is stored in seconds, so it is scaled to milliseconds before it is subtracted
        // from the current time.
        long birthMillis = baby.getBirthday() * 1000L;
        // A month counts as exactly 30 days and the division truncates toward zero. A baby born
        // 400 days ago is 400 / 30 = 13 months old, which passes for start 12 and end 24 but fails
        // for start 0 and end 12. A birthday more than 30 days in the future gives a negative
        // count, which fails whenever start is 0 or more.
        int months = (int) ((System.currentTimeMillis() - birthMillis) / (30L * 24 * 3600 * 1000));
        return months >= start && months <= end;
    }
}
