/*
 * Plain serializable bean for one education-system tag, identified by a long id and shown by its
 * title; AudioModel holds a list of these.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 教材体系标签。
 */
public class EducationSystem implements Serializable {
    private long id;
    private String title;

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
}
