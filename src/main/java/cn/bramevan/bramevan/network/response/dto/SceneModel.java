/*
 * Bean for one story scene, with its title, image and list of themes.
 */
package cn.bramevan.bramevan.network.response.dto;

import cn.bramevan.bramevan.bean.Theme;

import java.io.Serializable;
import java.util.List;

/**
 * 听故事的场景。
 */
public class SceneModel implements Serializable {
    private long id;
    private String title;
    private String imgUrl;
    /**
     * This field is public and has no accessor, so it is read and written directly. It stays null
     * until something assigns it.
     */
    public List<Theme> themes;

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
}
