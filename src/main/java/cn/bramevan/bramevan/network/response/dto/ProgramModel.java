/*
 * Plain bean for a program category, with a getter and setter for every field and no validation.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 节目（专辑分类），id 作为 PHP 接口的 category_id。
 */
public class ProgramModel implements Serializable {
    private long id;
    /**
     * Stored as given; nothing in this class orders or compares by it.
     */
    private int sn;
    private String title;
    private String imgUrl;
    /**
     * Reads false unless setDefaultProgram(true) is called, since the field has no initializer.
     */
    private boolean defaultProgram;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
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

    public boolean isDefaultProgram() {
        return defaultProgram;
    }

    public void setDefaultProgram(boolean defaultProgram) {
        this.defaultProgram = defaultProgram;
    }
}
