/*
 * Generic share payload. T is the type of the shared object, which getSourceObject returns as it
 * was set. Every field has a plain getter and setter with no checks.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 分享内容：标题、描述、链接、图片，以及统计用的来源和被分享的对象。
 */
public class Shareable<T> implements Serializable {

    /**
     * One constant per place a share can start. PushModel, SplashScreenModel and SchemeDataModel
     * report PUSH, SPLASH and SCHEME through getShareType.
     */
    public enum ShareType {
        AUDIO,
        BANNER,
        PUSH,
        SPLASH,
        SCHEME,
        ARTICLE,
        ARTICLE_FILTER,
        DAILY_SELECTION_ARTICLE,
        RECOMMENDED_AGE_ARTICLE,
    }

    private long id;
    private String title;
    private String desc;
    private String url;
    private String imageUrl;
    /**
     * An int code whose meaning is not fixed in this class; it is 0 until set.
     */
    private int sources;
    private long sourcesId;
    private ShareType shareType;
    /**
     * This field is not transient, so Java serialization of a Shareable also needs the object held
     * here to be Serializable at runtime.
     */
    private T sourceObject;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSources() {
        return sources;
    }

    public void setSources(int sources) {
        this.sources = sources;
    }

    public long getSourcesId() {
        return sourcesId;
    }

    public void setSourcesId(long sourcesId) {
        this.sourcesId = sourcesId;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public T getSourceObject() {
        return sourceObject;
    }

    public void setSourceObject(T sourceObject) {
        this.sourceObject = sourceObject;
    }
}
