/*
 * Pairs a display name with an address as two Serializable String properties, with nothing derived
 * from them.
 */
package cn.bramevan.bramevan.bean;

import java.io.Serializable;

/**
 * 首页 K 歌入口：名称和地址。
 */
public class MyKtv implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
