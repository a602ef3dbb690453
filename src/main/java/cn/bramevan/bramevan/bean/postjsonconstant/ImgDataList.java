/*
 * Describes one article category by id, name and image address; Serializable, so a category can be
 * carried as a single object.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import java.io.Serializable;

/**
 * 父母课堂的文章分类（名称和图片）。
 */
public class ImgDataList implements Serializable {
    /**
     * A long, so ids beyond the int range fit; it stays 0 when never set.
     */
    private long category_id;
    private String category_name;
    private String category_image;

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }
}
