/*
 * Carries the details of one paid album as strings, ints and lists for display and purchase
 * decisions. Audio and video entries share the AudioModel type, and each has a full list, a free
 * list and a count kept as a String. Selling points and description points each come as a name
 * plus a list of strings. The class is Serializable, so the whole object, lists included, can be
 * written out only when every element type is serializable too.
 */
package cn.bramevan.bramevan.bean.postjsonconstant;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.io.Serializable;
import java.util.List;

/**
 * 收费专辑详情。sale_type "normal" / "activity" / "free"；buyStatus "2" 为已购买。
 */
public class AlbumInfoData implements Serializable {
    private String title;
    private String imgUrl;
    private String description;
    private String content_name;
    private String content;
    private String buy_tips;
    /**
     * Sales, prices and counts arrive as text, so parse them before any arithmetic or ordering;
     * string order puts "10" before "9".
     */
    private String sales;
    private String price;
    private String activity_price;
    /**
     * Compare sale_type and buyStatus through the constant, as in "2".equals(buyStatus), so a
     * missing value yields false instead of a NullPointerException.
     */
    private String sale_type;
    private String buyStatus;
    /**
     * Declared as List, which is not itself Serializable; serialization works only when the
     * concrete list and every AudioModel in it are serializable, and otherwise writing the object
     * throws NotSerializableException.
     */
    private List<AudioModel> audios;
    private List<AudioModel> list_free_audio;
    /**
     * audio_count is a separate value and is not computed from audios here, so the two are not
     * guaranteed to match.
     */
    private String audio_count;
    /**
     * Video entries reuse AudioModel, so videos and list_free_video hold the same type as the
     * audio lists.
     */
    private List<AudioModel> videos;
    private List<AudioModel> list_free_video;
    private String video_count;
    private String ctgTitle;
    /**
     * Plain ints start at 0, so an age range that is never set reads as 0 to 0, which can't be
     * told apart from a real range starting at age 0.
     */
    private int ageStart;
    private int ageEnd;
    private String selling_point_name;
    /**
     * The getters return the stored lists without copying, so changing a list obtained from
     * getSelling_point or getDesc_point changes this object.
     */
    private List<String> selling_point;
    private String desc_point_name;
    private List<String> desc_point;
    private String shareUrl;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent_name() {
        return content_name;
    }

    public void setContent_name(String content_name) {
        this.content_name = content_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBuy_tips() {
        return buy_tips;
    }

    public void setBuy_tips(String buy_tips) {
        this.buy_tips = buy_tips;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivity_price() {
        return activity_price;
    }

    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }

    public String getSale_type() {
        return sale_type;
    }

    public void setSale_type(String sale_type) {
        this.sale_type = sale_type;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public List<AudioModel> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioModel> audios) {
        this.audios = audios;
    }

    public List<AudioModel> getList_free_audio() {
        return list_free_audio;
    }

    public void setList_free_audio(List<AudioModel> list_free_audio) {
        this.list_free_audio = list_free_audio;
    }

    public String getAudio_count() {
        return audio_count;
    }

    public void setAudio_count(String audio_count) {
        this.audio_count = audio_count;
    }

    public List<AudioModel> getVideos() {
        return videos;
    }

    public void setVideos(List<AudioModel> videos) {
        this.videos = videos;
    }

    public List<AudioModel> getList_free_video() {
        return list_free_video;
    }

    public void setList_free_video(List<AudioModel> list_free_video) {
        this.list_free_video = list_free_video;
    }

    public String getVideo_count() {
        return video_count;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }

    public String getCtgTitle() {
        return ctgTitle;
    }

    public void setCtgTitle(String ctgTitle) {
        this.ctgTitle = ctgTitle;
    }

    public int getAgeStart() {
        return ageStart;
    }

    public void setAgeStart(int ageStart) {
        this.ageStart = ageStart;
    }

    public int getAgeEnd() {
        return ageEnd;
    }

    public void setAgeEnd(int ageEnd) {
        this.ageEnd = ageEnd;
    }

    public String getSelling_point_name() {
        return selling_point_name;
    }

    public void setSelling_point_name(String selling_point_name) {
        this.selling_point_name = selling_point_name;
    }

    public List<String> getSelling_point() {
        return selling_point;
    }

    public void setSelling_point(List<String> selling_point) {
        this.selling_point = selling_point;
    }

    public String getDesc_point_name() {
        return desc_point_name;
    }

    public void setDesc_point_name(String desc_point_name) {
        this.desc_point_name = desc_point_name;
    }

    public List<String> getDesc_point() {
        return desc_point;
    }

    public void setDesc_point(List<String> desc_point) {
        this.desc_point = desc_point;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
