/*
 * Carries one string with a plain getter and setter; nothing checks or parses the value.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 歌词文件描述，url 是 .lrc 文件地址。
 */
public class LrcModel implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
