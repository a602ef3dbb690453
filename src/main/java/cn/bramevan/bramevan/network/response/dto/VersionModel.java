/*
 * Holds one latest-version record: a version string, description text, an int update level and the
 * apk field. Each has a plain getter and setter. It implements Serializable, so an instance can be
 * put in an Intent or Bundle extra, and a level never set reads 0.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;

/**
 * 最新版本信息：updateLevel -1 无更新，1 强制更新；apk 是下载地址。
 */
public class VersionModel implements Serializable {
    private String version;
    private String desc;
    /**
     * Primitive int, so a record whose level was never assigned reads 0 rather than null.
     */
    private int updateLevel;
    private String apk;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getUpdateLevel() {
        return updateLevel;
    }

    public void setUpdateLevel(int updateLevel) {
        this.updateLevel = updateLevel;
    }

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }
}
