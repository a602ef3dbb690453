/*
 * Holds the signed-in user's profile, babies and account fields as plain properties, and
 * implements Serializable and Cloneable. clone is shallow: the copy shares the same babies list
 * and BabyModel objects, so changing a baby through either object shows in both. Only replacing a
 * field on the copy leaves the original alone.
 */
package cn.bramevan.bramevan.bean;

import cn.bramevan.bramevan.bean.enums.Identity;
import cn.bramevan.bramevan.bean.enums.UserStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户。account_type "1" 为设备（游客）账号，"2" 为注册账号；status 只在本地保存。
 */
public class UserInfo implements Cloneable, Serializable {
    private long id;
    private long uid;
    /**
     * token is public as well as having a getter and setter, so it can be read or changed either
     * way.
     */
    public String token;
    private String nickname;
    private String phone;
    private String portrait;
    private String type;
    private String account_type;
    private Identity identity;
    private UserStatus status;
    private List<BabyModel> babies;
    private String youzan_access_token;
    private String youzan_cookie_key;
    private String youzan_cookie_value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public UserStatus getStatus() {
        return status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    /**
     * Never null: a user without babies has an empty list.
     */
    public List<BabyModel> getBabies() {
        // The empty list is created once and stored, so items added to the returned list stay in
        // this object; after setBabies(null) the next call creates a new empty list.
        if (babies == null) {
            babies = new ArrayList<>();
        }
        return babies;
    }

    public void setBabies(List<BabyModel> babies) {
        this.babies = babies;
    }

    public String getYouzan_access_token() {
        return youzan_access_token;
    }

    public void setYouzan_access_token(String youzan_access_token) {
        this.youzan_access_token = youzan_access_token;
    }

    public String getYouzan_cookie_key() {
        return youzan_cookie_key;
    }

    public void setYouzan_cookie_key(String youzan_cookie_key) {
        this.youzan_cookie_key = youzan_cookie_key;
    }

    public String getYouzan_cookie_value() {
        return youzan_cookie_value;
    }

    public void setYouzan_cookie_value(String youzan_cookie_value) {
        this.youzan_cookie_value = youzan_cookie_value;
    }

    @Override
    public UserInfo clone() {
        try {
            // Object.clone copies each field as is, so the copy's babies field points to the same
            // list as the original's.
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so it becomes an AssertionError
            // instead of a checked exception callers would have to handle.
            throw new AssertionError(e);
        }
    }
}
