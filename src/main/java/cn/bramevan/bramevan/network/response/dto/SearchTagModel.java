/*
 * Wraps a single name string with a getter and setter; nothing validates it.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 热门搜索词。
 */
public class SearchTagModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
