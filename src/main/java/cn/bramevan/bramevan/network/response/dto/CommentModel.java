/*
 * Serializable comment record with plain getters and setters and no other logic. Its fields cover
 * the author (fromUid, fromUname, fromUphoto), the topic (topicId, topicName, topicType), counters
 * (replyCount, postCount) and boolean flags (hasPost, isRead, yn). Fields that are never set keep
 * Java defaults: 0 for ids and counts, false for flags and null for strings.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

public class CommentModel implements Serializable
{

    private String content;
    private int fromUid;
    private String fromUname;
    private String fromUphoto;
    private int id;
    /**
     * A String rather than a boolean, so it holds whatever text is set instead of a true/false
     * value.
     */
    private String isSensitive;
    private int replyCount;
    private String reviseTime;
    private int topicId;
    private String topicName;
    /**
     * A long, while reviseTime is a String, so the two times cannot be compared without converting
     * one of them.
     */
    private long createTime;
    private boolean hasPost;
    private boolean isRead;
    private int postCount;
    private String topicType;
    private boolean yn;

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getFromUid()
    {
        return fromUid;
    }

    public void setFromUid(int fromUid)
    {
        this.fromUid = fromUid;
    }

    public String getFromUname()
    {
        return fromUname;
    }

    public void setFromUname(String fromUname)
    {
        this.fromUname = fromUname;
    }

    public String getFromUphoto()
    {
        return fromUphoto;
    }

    public void setFromUphoto(String fromUphoto)
    {
        this.fromUphoto = fromUphoto;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getIsSensitive()
    {
        return isSensitive;
    }

    public void setIsSensitive(String isSensitive)
    {
        this.isSensitive = isSensitive;
    }

    public int getReplyCount()
    {
        return replyCount;
    }

    public void setReplyCount(int replyCount)
    {
        this.replyCount = replyCount;
    }

    public String getReviseTime()
    {
        return reviseTime;
    }

    public void setReviseTime(String reviseTime)
    {
        this.reviseTime = reviseTime;
    }

    public int getTopicId()
    {
        return topicId;
    }

    public void setTopicId(int topicId)
    {
        this.topicId = topicId;
    }

    public String getTopicName()
    {
        return topicName;
    }

    public void setTopicName(String topicName)
    {
        this.topicName = topicName;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public boolean isHasPost()
    {
        return hasPost;
    }

    public void setHasPost(boolean hasPost)
    {
        this.hasPost = hasPost;
    }

    /**
     * The getter is isRead() but the setter is setIsRead(), which JavaBeans conventions read as
     * two properties, read and isRead.
     */
    public boolean isRead()
    {
        return isRead;
    }

    public void setIsRead(boolean isRead)
    {
        this.isRead = isRead;
    }

    public int getPostCount()
    {
        return postCount;
    }

    public void setPostCount(int postCount)
    {
        this.postCount = postCount;
    }

    public String getTopicType()
    {
        return topicType;
    }

    public void setTopicType(String topicType)
    {
        this.topicType = topicType;
    }

    public boolean isYn()
    {
        return yn;
    }

    public void setYn(boolean yn)
    {
        this.yn = yn;
    }
}
