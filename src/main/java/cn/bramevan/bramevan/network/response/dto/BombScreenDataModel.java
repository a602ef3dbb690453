/*
 * Serializable popup-screen record whose public fields are bound to JSON keys by fastjson
 * JSONField names. For example, JSON "imageUrl" fills imgUrl, "linkUrl" fills linkedUrl and
 * "screenPopsType" fills screenPosType. screenOnwer and rules carry no annotation, so they map by
 * their own names.
 */
package cn.bramevan.bramevan.network.response.dto;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BombScreenDataModel implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Owner codes 0 to 4 share screenOnwer's int type; nothing in this class limits screenOnwer to
     * them.
     */
    public static final int OWNER_HOME_FRAGMENT =0;
    public static final int OWNER_KNOLEDGE_FRAGMENT =1;
    public static final int OWNER_FIND_FRAGMENT = 2;
    public static final int OWNER_THREE_FRAGMENT = 3;
    public static final int OWNER_FOUR_FRAGMENT = 4;

    public int screenOnwer;

    public BombScreenDataModel() {
    }

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "imageUrl")
    public String imgUrl;
    @JSONField(name = "screenPopsTitle")
    public String title;
    @JSONField(name = "linkUrl")
    public String linkedUrl;
    @JSONField(name = "screenPopsType")
    public String screenPosType;

    public String rules;

    /**
     * The accessors repeat the "imageUrl" name, so the field, getter and setter all bind to the
     * same JSON key.
     */
    @JSONField(name = "imageUrl")
    public String getImgUrl() {
        return imgUrl;
    }

    @JSONField(name = "imageUrl")
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getScreenOnwer()
    {
        return screenOnwer;
    }

    public void setScreenOnwer(int screenOnwer)
    {
        this.screenOnwer = screenOnwer;
    }
}
