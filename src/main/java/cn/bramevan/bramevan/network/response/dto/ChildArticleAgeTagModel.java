/*
 * Carries one age tag used to filter articles, with its id and category title, as a plain
 * serializable bean.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 文章筛选的年龄标签，显示为 ageTag+"岁"。
 */
public class ChildArticleAgeTagModel implements Serializable {
    private int id;
    /**
     * Kept as text exactly as received; nothing here parses it into a number.
     */
    private String ageTag;
    private String ctgTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAgeTag() {
        return ageTag;
    }

    public void setAgeTag(String ageTag) {
        this.ageTag = ageTag;
    }

    public String getCtgTitle() {
        return ctgTitle;
    }

    public void setCtgTitle(String ctgTitle) {
        this.ctgTitle = ctgTitle;
    }
}
