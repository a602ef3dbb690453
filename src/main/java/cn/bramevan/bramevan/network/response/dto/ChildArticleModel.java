/*
 * Carries one parent-class article: the server's title, description, image, page and share
 * addresses and counters, plus two client-side fields for statistics and sharing. Every member is
 * a plain getter or setter, with no validation and no derived values.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 父母课堂文章：url 是 H5 页面，sourcesId/shareType 只在客户端用于统计和分享。
 */
public class ChildArticleModel implements Serializable {
    private long id;
    private String title;
    private String desc;
    private String imgUrl;
    private String url;
    private String shareUrl;
    /**
     * Counts are plain ints as delivered; hasPost is a separate flag and is not derived from
     * postCount.
     */
    private int commentCount;
    private int postCount;
    private boolean hasPost;
    /**
     * Defaults to 0 here, unlike AudioModel, where sourcesId starts at -1.
     */
    private long sourcesId;
    /**
     * Null until set, since this class picks no default share type.
     */
    private Shareable.ShareType shareType;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public boolean isHasPost() {
        return hasPost;
    }

    public void setHasPost(boolean hasPost) {
        this.hasPost = hasPost;
    }

    public long getSourcesId() {
        return sourcesId;
    }

    public void setSourcesId(long sourcesId) {
        this.sourcesId = sourcesId;
    }

    public Shareable.ShareType getShareType() {
        return shareType;
    }

    public void setShareType(Shareable.ShareType shareType) {
        this.shareType = shareType;
    }
}
