/*
 * Holds one audio or video item. Server fields come first, followed by fields used only on the
 * client for playback, karaoke recordings, download state and statistics. isRemote checks whether
 * the effective play address is a network address, and downloadTaskId gives the download manager
 * an id only when the item has a url. equals and hashCode both depend on id alone, so instances
 * with the same id count as one item in sets, maps and removeAll.
 */
package cn.bramevan.bramevan.network.response.dto;

import java.io.Serializable;
import java.util.List;

import git.dzc.downloadmanagerlib.download.Downloadable;

/**
 * 音频/视频条目（服务端 JSON 按属性名映射）。url 以 mp3 结尾的是音频，其他按视频处理。
 * Two items are equal when their ids are equal, so lists can removeAll by id.
 */
public class AudioModel implements Downloadable, Serializable {

    /**
     * This is the item's identity: equals, hashCode and downloadTaskId all read it and no other
     * field.
     */
    private long id;
    private String title;
    private String desc;
    private String displayName;
    private String ctgTitle;
    private String type;                //audio / video / album ...
    private String url;
    private String url_small;           //视频清晰度
    private String url_middle;
    private String url_large;
    private String imgUrl;
    private String imgBanner;
    public String bgUrl;                //伴奏地址，不为空时可以K歌
    public String klyricUrl;            //K歌歌词
    private String shareUrl;
    private int duration;               //时长(秒)
    private long length;                //文件大小
    /**
     * 3 直播 4 合辑 10 收费 11 喜马拉雅
     */
    private int audioType;
    private int resType;
    private long albumId;
    public long isCharge;               //1 收费专辑
    public long buyStatus;              //2 已购买 1 未购买
    private String free_charge;         //"1" 收费专辑中可以试听
    private int ageStart;               //月
    /**
     * Same unit as ageStart; nothing here keeps it at or above ageStart.
     */
    private int ageEnd;
    private long commentCount;
    private long favouriteCount;
    /**
     * May be null when the data has no such list, since no empty list is created; its elements are
     * Serializable like the model itself.
     */
    private List<EducationSystem> educationSystem;
    private List<Attribute> attribute;
    private boolean favorite;
    private boolean down;               //是否可以下载
    /**
     * Defaults to true, so an item whose data leaves this flag out still allows comments; canShare
     * below works the same way.
     */
    private boolean canComment = true;
    private boolean canShare = true;

    /* 以下只在客户端使用 */
    private String sources;
    /**
     * -1 means no source id, as the statistics code expects.
     */
    private long sourcesId = -1;
    private int sourcestype;
    private int position;
    /**
     * isRemote looks at this before url, so setting it changes where the item is played from.
     */
    private String validPlayUrl;        //实际播放地址（本地文件或者url）
    public String myLocalUrl;           //K歌录音本地文件
    private String replace;             //K歌录音是否已替换 "ok" / "no"
    private String time;                //K歌录音时间
    private String data;                //K歌录音日期
    private boolean isSelector;
    private boolean needDecrypt;
    private boolean toast;
    /**
     * Public with no accessors, so callers read and write it directly.
     */
    public boolean isXimalayaSong;
    public String downloadFilePath;     // 下载存储本地路径
    /**
     * Free text; this class defines no fixed set of status values and never changes it itself.
     */
    public String downloadStatus;       // 当前下载状态
    public int fav_status = -1;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCtgTitle() {
        return ctgTitle;
    }

    public void setCtgTitle(String ctgTitle) {
        this.ctgTitle = ctgTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_small() {
        return url_small;
    }

    public void setUrl_small(String url_small) {
        this.url_small = url_small;
    }

    public String getUrl_middle() {
        return url_middle;
    }

    public void setUrl_middle(String url_middle) {
        this.url_middle = url_middle;
    }

    public String getUrl_large() {
        return url_large;
    }

    public void setUrl_large(String url_large) {
        this.url_large = url_large;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgBanner() {
        return imgBanner;
    }

    public void setImgBanner(String imgBanner) {
        this.imgBanner = imgBanner;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getKlyricUrl() {
        return klyricUrl;
    }

    public void setKlyricUrl(String klyricUrl) {
        this.klyricUrl = klyricUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    /**
     * Same field as setAudioType, for the "audio_type" key.
     */
    public void setAudio_type(int audio_type) {
        this.audioType = audio_type;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(long isCharge) {
        this.isCharge = isCharge;
    }

    public long getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(long buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getFree_charge() {
        return free_charge;
    }

    public void setFree_charge(String free_charge) {
        this.free_charge = free_charge;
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

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(long favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public List<EducationSystem> getEducationSystem() {
        return educationSystem;
    }

    public void setEducationSystem(List<EducationSystem> educationSystem) {
        this.educationSystem = educationSystem;
    }

    public List<Attribute> getAttribute() {
        return attribute;
    }

    public void setAttribute(List<Attribute> attribute) {
        this.attribute = attribute;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Writes the same field as setFavorite, so whichever of the two is called last decides
     * isFavorite.
     */
    public void setIsfavorite(boolean isfavorite) {
        this.favorite = isfavorite;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public long getSourcesId() {
        return sourcesId;
    }

    public void setSourcesId(long sourcesId) {
        this.sourcesId = sourcesId;
    }

    public int getSourcestype() {
        return sourcestype;
    }

    public void setSourcestype(int sourcestype) {
        this.sourcestype = sourcestype;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getValidPlayUrl() {
        return validPlayUrl;
    }

    public void setValidPlayUrl(String validPlayUrl) {
        this.validPlayUrl = validPlayUrl;
    }

    public String getMyLocalUrl() {
        return myLocalUrl;
    }

    public void setMyLocalUrl(String myLocalUrl) {
        this.myLocalUrl = myLocalUrl;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setIsSelector(boolean isSelector) {
        this.isSelector = isSelector;
    }

    public boolean isNeedDecrypt() {
        return needDecrypt;
    }

    public void setNeedDecrypt(boolean needDecrypt) {
        this.needDecrypt = needDecrypt;
    }

    /**
     * Despite its name this only stores the flag and returns nothing.
     */
    public void istoast(boolean toast) {
        this.toast = toast;
    }

    /**
     * 播放地址是否是网络地址（没有实际播放地址时看 url）
     */
    public boolean isRemote() {
        // validPlayUrl wins whenever it is set: a local file path there gives false even if url
        // starts with http.
        String playUrl = validPlayUrl != null ? validPlayUrl : url;
        return playUrl != null && playUrl.startsWith("http");
    }

    /**
     * 下载任务id，没有下载地址时为 null（不能下载）
     */
    @Override
    public String downloadTaskId() {
        // An empty url counts as no url, and the null result marks the item as not downloadable.
        if (url == null || url.length() == 0) {
            return null;
        }
        // The task id is the numeric id as text, so id 1024 gives "1024" and items with equal ids
        // get the same task id.
        return String.valueOf(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof AudioModel)) return false;
        // Title, url and every other field are ignored, so two copies with different play state
        // still compare equal.
        return id == ((AudioModel) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does, so equal ids always give
        // equal hashes, as equals requires.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * 音频属性，如 作者/演播
     */
    public static class Attribute implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
