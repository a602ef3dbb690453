/*
 * Sends analytics events to the Umeng MobclickAgent. Every overload of event ends in the
 * four-argument one. That overload starts from commonAttr's map of baby, time, network and device
 * values, lays the caller's attributes over it, and records a count, plus a value when one is
 * given. playEvent and the baby and audio helpers only build attribute maps and pass them through
 * event; the constants are event names and attribute keys that callers pass in.
 */
package cn.bramevan.bramevan.util.statistics;

import android.content.Context;
import android.os.Build;

import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计接口,内部方法不要直接调用，请调用StatisticsHelper中的相关方法
 *
 */
public class UMStatistics {

    //浏览文章相关事件
    public static final String UM_ARTICLE_SHOW = "article_show_time2";
    public static final String UM_WEB_SHOW = "activity_show_time2";

    //搜索结果相关
    public static final String UM_CATEGORY_CLICK = "category_click";// 主题点击
    public static final String UM_ALBUM_CLICK = "album_click";// 专辑点击
    public static final String UM_SCENE_CLICK = "scene_click";// 场景点击
    public static final String UM_RECOM_AUDIO_CLICK = "recom_audio_click";// 推荐音频点击
    public static final String UM_RECOM_ALBUM_CLICK = "recom_album_click";// 推荐专辑点击
    public static final String UM_HOTWORD_CLICK = "hotword_click";//热词点击
    public static final String UM_SEARCH_KEY_WORD = "search";//搜索词
    public static final String UM_JUMP_BUTTON_CLICK = "jumpbtn_click";//跳过按钮点击

    //用户行为相关事件
    public static final String UM_WATCH_CLICK = "ubbie_watch";
    public static final String UM_SONG_DOWNLOAD = "song_download";// 歌曲下载
    public static final String UM_AUDIO_SHARE = "song_share";// 歌曲分享
    public static final String UM_PLAY_RANDOM_MODE = "play_random_mode";// 播放时切换的模式
    public static final String UM_RECIEVE_PUSH = "recieve_push";
    public static final String UM_PUSH_CLICK = "click_push";
    public static final String UM_USER_START = "user_start";//新手使用引导
    public static final String UM_USER_NEW = "user_new";//创建用户新活动
    public static final String UM_USER_REGISTER = "user_register";//更新用户属性

    //统计描述中人为占位的key或value,取一些有用的key加前缀
    public static final String UM_CATEGORY_CLICK_PARAM_KEY = "主题";// 主题点击
    public static final String UM_ALBUM_CLICK_PARAM_KEY = "专辑";// 专辑点击
    public static final String UM_SCENE_CLICK_PARAM_KEY = "场景";// 场景点击
    public static final String UM_RECOM_AUDIO_CLICK_PARAM_KEY = "推荐音频";// 推荐音频点击
    public static final String UM_RECOM_ALBUM_CLICK_PARAM_KEY = "推荐专辑";// 推荐专辑点击
    public static final String UM_RECIEVE_PUSH_PARAM_KEY = "地域";// 推送地域

    //动态的key或value加前缀
    public static final String UM_AUDIO_ID = "audio_";//音频id
    public static final String UM_ALBUM_ID = "album_";//专辑id
    public static final String UM_SCENE_ID = "scene_";//场景id
    public static final String UM_CATEGORY_ID = "category_";//主题id

    /**
     * 添加自定义事件，一般用于只有单击事件的统计
     *
     * @param ctx
     * @param event
     */
    protected static void event(Context ctx, String event) {
        // A null map and -1 send a count-only event with just the common attributes.
        event(ctx, event, null, -1);
    }

    /**
     * 带Key/Value属性的自定义事件，一般用于只有单击事件的统计
     *
     * @param ctx
     * @param event     事件
     * @param paramKey  参数的key
     * @param paramVale 参数的value
     */
    protected static void event(Context ctx, String event, String paramKey, String paramVale) {
        HashMap<String, String> attr = new HashMap<String, String>();
        // Wraps the single pair into a map so it joins the common attributes in the four-argument
        // event.
        attr.put(paramKey, paramVale);
        event(ctx, event, attr, -1);
    }

    /**
     * 带属性的自定义事件，一般用于只有单击事件的统计
     *
     * @param ctx
     * @param event
     * @param attr  参数集
     */
    protected static void event(Context ctx, String event, HashMap<String, String> attr) {
        event(ctx, event, attr, -1);
    }

    /**
     * 自定义事件
     *
     * @param ctx
     * @param event 事件名称
     * @param attr  属性
     * @param val   事件持续时间
     */
    protected static void event(Context ctx, String event, HashMap<String, String> attr, int val) {
        // Common attributes go in first and caller entries are copied over them, so a caller key
        // equal to a common one, such as "网络", replaces its value.
        HashMap<String, String> commattr = commonAttr(ctx);
        if (attr != null) {
            for (Map.Entry<String, String> entry : attr.entrySet()) {
                commattr.put(entry.getKey(), entry.getValue());
            }
        }

        // Callers without a duration pass -1: only the count is sent then, with no duration.
        if (val < 0) {
            MobclickAgent.onEvent(ctx, event, commattr);//统计次数
        } else {
            // With a value, both calls go out with the same map, so the count is recorded in this
            // branch as well as in the count-only one.
            MobclickAgent.onEventValue(ctx, event, commattr, val);//持续时间
            MobclickAgent.onEvent(ctx, event, commattr);//统计次数
        }
    }

    /**
     * 常用的公共属性，调用时机必须在baby已经创建或更新后调用,
     *
     * @param ctx
     * @return
     */
    protected static HashMap<String, String> commonAttr(Context ctx) {
        HashMap<String, String> attr = new HashMap<String, String>();

        // Baby attributes are added only when UserManager has a primary baby; otherwise the map
        // still carries hour, network and device.
        BabyModel baby = UserManager.getInstance().findPrimaryBaby();
        if (baby != null) {
            attr.put("宝贝性别", baby.getGender().desc());
            // The day count becomes a 1-based month in 30-day steps: days 1 to 30 give 1, day 31
            // gives (30/30)+1 = 2, and day 61 gives 3.
            attr.put("宝贝出生月数", "" + ((BabyBirthdayUtil.getBabyDay(baby) - 1) / 30 + 1));
        }
        // Hour of day in the device's default time zone, from 0 to 23.
        attr.put("事件发生时间", "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        attr.put("网络", Utils.isWifi(ctx) ? "wifi" : "wlan");
        attr.put("设备", Build.MANUFACTURER + " " + Build.MODEL);
        return attr;
    }

    /**
     * 统计播放事件,播放一次统计一次
     *
     * @param isPlayFinished 是否播放完成
     * @param playTime       播放的时长
     */
    protected static void playEvent(Context ctx, AudioModel song, boolean isPlayFinished, long playTime) {
        String playSource;
        PersistentPlayListWrapper wrapper = PersistentPlayListWrapper.getInstance();
        // Only the SCENE play source is told apart; every other source, including null, is
        // reported as "分类".
        if (wrapper.getPlaySource() == AbstractPlayList.UBPlaySource.SCENE) {
            playSource = "场景";
        } else {
            playSource = "分类";
        }
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("是否播放完成", isPlayFinished ? "是" : "否");
        values.put("歌曲", song.getTitle());
        // The duration goes into the attributes as text and, as val, into onEventValue; when
        // called from StatisticsHelper it is at least 1, so event takes its value branch.
        values.put("播放时长", "" + (int) playTime);
        values.put("来源", playSource);
        UMStatistics.event(ctx, "songplay2", values, (int) playTime);//播放时长是表现在onEventValue
    }


    /**
     * 宝贝信息接口调用事件
     *
     * @param ctx
     * @param value
     */
    protected static void serverBabyNormalEvent(Context ctx, String value) {
        // Count-only event named "serverBabyNormal" that carries the caller's value under one
        // attribute key.
        HashMap<String, String> attr = new HashMap<String, String>();
        attr.put("宝宝信息接口调用", value);
        UMStatistics.event(ctx, "serverBabyNormal", attr);
    }

    /**
     * 宝贝信息异常事件
     *
     * @param ctx
     * @param value
     */
    protected static void serverBabyErrorEvent(Context ctx, String value) {
        // Same shape as serverBabyNormalEvent, but under the "serverBabyError" event name.
        HashMap<String, String> attr = new HashMap<String, String>();
        attr.put("宝宝信息异常", value);
        UMStatistics.event(ctx, "serverBabyError", attr);
    }

    /**
     * 友盟下载事件
     *
     * @param ctx
     * @param audio
     */
    protected static void audioDownloadEvent(Context ctx, AudioModel audio) {
        // Sends the same event as StatisticsHelper's single-audio download path, keyed by the
        // audio's title.
        UMStatistics.event(ctx, UMStatistics.UM_SONG_DOWNLOAD, "歌曲", audio.getTitle());
    }

    /**
     * 友盟分享事件
     *
     * @param ctx
     * @param audio
     */
    protected static void audioShareEvent(Context ctx, AudioModel audio) {
        UMStatistics.event(ctx, UMStatistics.UM_AUDIO_SHARE, "歌曲", audio.getTitle());
    }

    /**
     * 友盟收藏事件
     *
     * @param ctx
     * @param audio
     */
    protected static void audioCollectionEvent(Context ctx, AudioModel audio) {
        UMStatistics.event(ctx, "song_fav", "歌曲", audio.getTitle());
    }
}
