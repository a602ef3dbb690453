/*
 * Describes one user action record: which kind of resource was acted on, what was done to it,
 * where the action started, when it happened and for how long, and the ids involved. The int
 * constants fall into resource codes (RES_TYPE_*), operation codes (OPER_TYPE_*) and entry-source
 * codes (SOURCE_*), plus other codes listed among them. Every field is a String, so a caller turns
 * a constant into text before storing it: setResType(String.valueOf(RES_TYPE_AUDIO)) stores "1".
 * Because the class is Serializable, an instance can be written out and read back with all seven
 * fields.
 */
package cn.bramevan.bramevan.bean;

import java.io.Serializable;

public class UserAct implements Serializable{

    /**
     * Resource codes run from 1 to 8 without gaps. They reach resType only after the caller
     * converts them to text.
     */
    public static final int RES_TYPE_AUDIO = 1;         //音频
    public static final int RES_TYPE_SCENE = 2;         //情景
    public static final int RES_TYPE_ALBUM = 3;         //专辑
    public static final int RES_TYPE_BANNER = 4;        //bannner
    public static final int RES_TYPE_SPLASH = 5;        //splash
    public static final int RES_TYPE_XIMALAYA = 6;      //喜马拉雅电台节目
    public static final int RES_TYPE_ARTICLE = 7;       //文章
    public static final int RES_TYPE_APP_BACKGROUND = 8; //APP切到后台

    /**
     * In this group the sequence skips 4, and 10 to 12 are declared out of numeric order. Check
     * the value, not the position, before adding a code.
     */
    public static final int OPER_TYPE_DOWNLOAD = 1;     //下载
    public static final int OPER_TYPE_COLLECTION = 2;   //收藏
    public static final int OPER_TYPE_SHARE = 3;        //分享
    public static final int OPER_TYPE_PLAY = 5;         //播放
    public static final int OPER_TYPE_ONCLICK = 6;      //点击量
    public static final int OPER_TYPE_COMMENT = 7;      //评论

    public static final int OPER_TYPE_LIKED = 8;        // 喜欢
    public static final int OPER_TYPE_APP_BACKGROUND = 9;//APP切到后台
    public static final int OPER_TYPE_BUY = 11;          //购买
    public static final int OPER_TYPE_TRY_LISTEN = 10;          //试听
    public static final int OPER_TYPE_LIMITFREE = 12;
    /**
     * The same numbers appear in more than one group. For example, 9 is both KTV_AUDIO_RESTYPE and
     * OPER_TYPE_APP_BACKGROUND, and 12 is both KTV_OPERTYPE and OPER_TYPE_LIMITFREE. A stored
     * number only has meaning together with the field it sits in.
     */
    public static final int KTV_AUDIO_RESTYPE = 9;
    public static final int PAYAUDIO_RESTYPE = 14;
    public static final int KTV_OPERTYPE = 12;          //KTV音频重复播放计数
    public static final int KTV_OPERTYPE_two = 13;          //KTV音频重复播放计数
    public static final int NEW_BANNNER = 15;          //新版banner统计
    public static final int NINE_BIG_EDUCATION_SYSTEM =16 ;//九大教育系统
    public static final int NINE_BIG_EDUCATION_CLASSIFY =17 ;//九大教育分类
    public static final int NINE_BIG_EDUCATION_AGE =18 ;//九大教育年龄
    public static final int NINE_BIG_EDUCATION_PARENTING =19 ;//九大教育父母课堂

    /**
     * Source codes skip 7. Code 18 is declared further down as SOURCE_SONG_IN_ALBUM, so scan the
     * whole list before picking a free number.
     */
    public static final int SOURCE_SEARCH = 1;          //搜索
    public static final int SOURCE_BANNER = 2;          //首页banner点击进入
    public static final int SOURCE_CATEGORY = 3;        //专辑分类
    public static final int SOURCE_SCENE = 4;           //首页新版情景
    public static final int SOURCE_PUSH = 5;            //推送
    public static final int SOURCE_SPLASH = 6;          //开屏页
    public static final int SOURCE_ALBUM = 8;           //专辑直接播放音频（单曲、专辑内单曲）
    public static final int SOURCE_SCENE_LIST = 9;      //情景列表
    public static final int SOURCE_ALBUM_RECOM = 10;    //专辑推荐
    public static final int SOURCE_SCENE_RECOM = 11;    //情景推荐
    public static final int SOURCE_AUDIO_RECOM = 12;    //音频推荐
    public static final int SOURCE_I_LIKE = 13;         //我喜欢页面
    public static final int SOURCE_DOWNLOAD = 14;       //下载页
    public static final int SOURCE_HISTORY = 15;        //历史页
    public static final int SOURCE_CATEGORY_AUDIO = 16;        //分类音频列表
    public static final int SOURCE_AlBUM_SELECT = 17;
    public static final int SOURCE_PLAYER = 19;
    public static final int SOURCE_XIMALAYA = 20;
    public static final int SOURCE_XIMALAYA_LIST = 21;
    public static final int  SOURCE_ARTICLE_LIST = 22;  //文章列表
    public static final int  SOURCE_ARTICLE_FILTER_LIST = 23;  //文章筛选列表
    public static final int  SOURCE_RECOMMENDED_AGE_ARTICLE = 24;  //首页年龄推荐
    public static final int SOURCE_DAILY_SELECTION_ARTICLE=25;  //播放页相似推荐
    public static final int SOURCE_DAILY_PURCHASE_HISTORY=26;  //用户已购买
    public static final int SOURCE_HOME_PLAY_OVER =27;
    public static final int SOURCE_HOME = 28;  //首页
    public static final int SOURCE_SCHOOL_HOME = 29;
    public static final int SOURCE_SONG_IN_ALBUM = 18;          //专辑中播放音频
    public static final int SOURCE_DISCOVER = 30;       //发现
    public static final int SOURCE_DISCOVER_SYSTEM = 31;            //发现-九宫格
    public static final int SOURCE_DISCOVER_AGE=32;           //发现-年龄
    public static final int SOURCE_DISCOVER_CLASSIFY = 33;       //发现-分类
    public static final int SOURCE_DISCOVER_PARENTING = 34;       //发现-父母课堂
    public static final int SOURCE_DISCOVER_PAY = 35;       //发现-付费
    /**
     * Holds an operation code in text form. Nothing here checks that the string matches a declared
     * constant, so any string is accepted, including null.
     */
    private String operType;

    private String resType;
    /**
     * Both time values are stored exactly as given. The class neither parses nor validates them,
     * so their format is whatever the caller writes.
     */
    private String accTime;
    private String timeLen;
    private String source;
    /**
     * Plain string ids with no default. Each stays null until its setter is called.
     */
    private String sourceId;
    private String targetId;

    public String getAccTime() {
        return accTime;
    }

    public void setAccTime(String accTime) {
        this.accTime = accTime;
    }

    public String getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(String timeLen) {
        this.timeLen = timeLen;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
