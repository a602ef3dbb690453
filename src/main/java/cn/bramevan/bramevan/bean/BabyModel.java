/*
 * Holds one baby's profile and, when present, account fields as plain properties with getters and
 * setters, and is Serializable so the whole object can go through Java serialization. Identity is
 * by id alone: equals and hashCode ignore every other field, so list lookups such as contains,
 * indexOf and remove match a baby by id even when its nickname or birthday differs.
 */
package cn.bramevan.bramevan.bean;

import cn.bramevan.bramevan.bean.enums.Gender;

import java.io.Serializable;

/**
 * 宝宝信息。birthday 单位为秒；id 与 baby_id 相同（本地按 id 比较，接口发送 baby_id）；gender 0 女 1 男 2 保密；primary_baby 1 为当前宝宝。
 * In the submit_baby_add_v2 answer it also carries the device account (uid, token, account_type, youzan_*).
 */
public class BabyModel implements Serializable {
    private long id;
    private long baby_id;
    private long uid;
    private String nickname;
    private Gender gender;
    private long birthday;
    private String portrait;
    private String file;
    /**
     * An int flag rather than a boolean; the class comment gives the value that marks the current
     * baby.
     */
    private int primary_baby;
    private String token;
    private String account_type;
    private String youzan_access_token;
    private String youzan_cookie_key;
    private String youzan_cookie_value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(long baby_id) {
        this.baby_id = baby_id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getPrimary_baby() {
        return primary_baby;
    }

    public void setPrimary_baby(int primary_baby) {
        this.primary_baby = primary_baby;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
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
    public boolean equals(Object o) {
        // The same instance is equal at once; any other type, null included (instanceof is false
        // for null), is never equal; otherwise only the id is compared.
        if (this == o) return true;
        if (!(o instanceof BabyModel)) return false;
        return id == ((BabyModel) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of id onto the low 32, the same result as Long.hashCode, so equal
        // ids give equal hashes. For id 7 the high half is 0 and the hash is 7; for id 4294967297
        // (2^32 + 1) both halves are 1, the xor is 2^32 and the int cast keeps only the low 32
        // bits, giving 0.
        return (int) (id ^ (id >>> 32));
    }
}
