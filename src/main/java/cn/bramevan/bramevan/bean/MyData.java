/*
 * Collects the parameters for the data part of a PHP request as mutable fields with getters and
 * setters, one per parameter name, with no logic of its own. Nearly every value is a String, so
 * ids, dates, genders and prices must be turned into text by the caller. page and page_size are
 * ints that read 0 until set, and the three id lists stay null until set. Lists are stored and
 * returned by reference, so changing a list after setting it changes what this object holds.
 */
package cn.bramevan.bramevan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * PHP 请求的 data 部分。只有设置过的字段会发送（page/page_size 总是发送）。
 */
public class MyData {
    /**
     * The fields from uid to file describe the user; any field a caller does not set stays null.
     */
    private String uid;
    private String mobile;
    private String password;
    private String re_password;
    private String sms_code;
    private String nickname;
    private String identity;
    private String file;
    /**
     * baby_id and birthday are Strings here while BabyModel keeps them as longs, so values moving
     * between the two need converting.
     */
    private String baby_id;
    private String birthday;
    private String gender;
    private String primaryBaby;
    /**
     * Query fields for albums, videos, categories, ages and keywords; adptage and baby_age are
     * separate fields, both held as text.
     */
    private String album_id;
    private String video_id;
    private String baby_age;
    private String adptage;
    private String category_id;
    private String album_type;
    private String education_system;
    private String keywords;
    private String type;
    private String age_id;
    private String ctg_id;
    /**
     * From pay_type to is_sandbox the values concern orders; price and is_sandbox are text too,
     * not a number and a boolean.
     */
    private String pay_type;
    private String price;
    private String media_type;
    private String order_id;
    private String return_status;
    private String msg;
    private String receipt_data;
    private String is_sandbox;
    /**
     * data_request and data_response each hold a single String, so any structured content has to
     * be turned into text before it is set.
     */
    private String data_request;
    private String data_response;
    /**
     * Primitive ints: unlike the String fields they can never be null, so an unset page reads as
     * 0.
     */
    private int page;
    private int page_size;
    /**
     * audio_id is a list just like audio_ids; they are two separate fields, and setting one leaves
     * the other untouched.
     */
    private ArrayList<String> audio_id;
    private ArrayList<String> audio_ids;
    private ArrayList<String> video_ids;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Kept exactly as given; nothing here compares it with re_password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getRe_password() {
        return re_password;
    }

    public void setRe_password(String re_password) {
        this.re_password = re_password;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPrimaryBaby() {
        return primaryBaby;
    }

    public void setPrimaryBaby(String primaryBaby) {
        this.primaryBaby = primaryBaby;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getBaby_age() {
        return baby_age;
    }

    public void setBaby_age(String baby_age) {
        this.baby_age = baby_age;
    }

    public String getAdptage() {
        return adptage;
    }

    public void setAdptage(String adptage) {
        this.adptage = adptage;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getAlbum_type() {
        return album_type;
    }

    public void setAlbum_type(String album_type) {
        this.album_type = album_type;
    }

    public String getEducation_system() {
        return education_system;
    }

    public void setEducation_system(String education_system) {
        this.education_system = education_system;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAge_id() {
        return age_id;
    }

    public void setAge_id(String age_id) {
        this.age_id = age_id;
    }

    public String getCtg_id() {
        return ctg_id;
    }

    public void setCtg_id(String ctg_id) {
        this.ctg_id = ctg_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getReturn_status() {
        return return_status;
    }

    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReceipt_data() {
        return receipt_data;
    }

    public void setReceipt_data(String receipt_data) {
        this.receipt_data = receipt_data;
    }

    public String getIs_sandbox() {
        return is_sandbox;
    }

    public void setIs_sandbox(String is_sandbox) {
        this.is_sandbox = is_sandbox;
    }

    public String getData_request() {
        return data_request;
    }

    public void setData_request(String data_request) {
        this.data_request = data_request;
    }

    public String getData_response() {
        return data_response;
    }

    public void setData_response(String data_response) {
        this.data_response = data_response;
    }

    public int getPage() {
        return page;
    }

    /**
     * Accepts any int, including 0 and negatives; no range is checked here.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    /**
     * Nothing ties page_size to page; each is set on its own.
     */
    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public ArrayList<String> getAudio_id() {
        return audio_id;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setAudio_id(ArrayList<String> audio_id) {
        this.audio_id = audio_id;
    }

    public ArrayList<String> getAudio_ids() {
        return audio_ids;
    }

    /**
     * As with setAudio_id, the reference is kept, and passing null clears the field.
     */
    public void setAudio_ids(ArrayList<String> audio_ids) {
        this.audio_ids = audio_ids;
    }

    /**
     * Returns the stored list itself, or null when nothing was set.
     */
    public ArrayList<String> getVideo_ids() {
        return video_ids;
    }

    public void setVideo_ids(ArrayList<String> video_ids) {
        this.video_ids = video_ids;
    }
}
