/*
 * Records analytics events along two paths: Umeng custom events sent at once through
 * MobclickAgent, and app events queued as JSON strings in the "event" preferences file. Umeng
 * events go through event(context, id, map, du), which merges per-call attributes over the baby,
 * hour, network and device fields from commonAttr. Queued events go through bramevanEvent(context,
 * params), which merges params over a timestamp and access type and hands the JSON to saveEvent.
 * httpEntity later reads the queued entries back through eventList and wraps them with device and
 * user metadata into a UTF-8 JSON body. The play, download, share and collection helpers feed both
 * paths and also record a row through UserActDao.
 */
package cn.bramevan.bramevan.util;

import android.content.Context;
import android.os.Build;

import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.ActivityStack;
import com.quavanex.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {

    public static void event(Context context, String id) {
        // A duration of -1 selects a plain count in the four-argument overload.
        event(context, id, null, -1);
    }

    public static void event(Context context, String id, HashMap<String, String> map) {
        event(context, id, map, -1);
    }

    public static void event(Context context, String id, String key, String value) {
        // Wraps the single key/value pair in a fresh map so it can share the merging path below.
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        event(context, id, map, -1);
    }

    /**
     * 友盟 自定义事件统计
     *
     * @param context
     * @param id
     * @param map     可为null
     * @param du      小于0时为普通计数
     */
    public static void event(Context context, String id, HashMap<String, String> map, int du) {
        // Common attributes are built first and caller entries are copied over them, so a caller
        // key equal to a common key replaces the common value.
        HashMap<String, String> common = commonAttr(context);
        if (map != null) {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                common.put(entry.getKey(), entry.getValue());
            }
        }
        // Any negative du logs a plain count event; zero or more is passed as the numeric value,
        // so du = 0 still goes to onEventValue.
        if (du < 0) {
            MobclickAgent.onEvent(context, id, common);
        } else {
            MobclickAgent.onEventValue(context, id, common, du);
        }
    }

    public static HashMap<String, String> commonAttr(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Baby fields are added only when a primary baby exists; without one the map holds just
        // hour, network and device.
        BabyModel baby = UserManager.getInstance().findPrimaryBaby();
        if (baby != null) {
            map.put("宝贝性别", baby.getGender().desc());
            int day = BabyBirthdayUtil.getBabyDay(baby);
            // Converts age in days to a 1-based month bucket using 30-day months, e.g. day 1 gives
            // 1, day 30 gives 1, day 31 gives 2 and day 61 gives 3; day 0 also gives 1 because
            // Java integer division truncates -1/30 to 0.
            map.put("宝贝出生月数", (day - 1) / 30 + 1 + "");
        }
        // Records only the hour of day (0 to 23), not a full time.
        map.put("事件发生时间", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "");
        map.put("网络", Utils.isWifi(context) ? "wifi" : "wlan");
        map.put("设备", Build.MANUFACTURER + " " + Build.MODEL);
        return map;
    }

    public static final String ALBUM_ID          = "statistics_album_id";
    public static final String ALBUM_PLAY_START_TIME = "statistics_album_play_start_time";
    public static final String SCENE_ID          = "statistics_scene_id";
    public static final String SCENE_TITLE       = "statistics_scene_title";
    public static final String SCENE_PLAY_START_TIME = "statistics_scene_play_start_time";
    public static final String PLAY_DURATION_TYPE = "statistics_play_duration_type";


    /**
     * 音频播放事件
     * @param context Activity context.
     * @param song 播放的歌曲.
     * @param isPlayFinish 是否播放完成.
     * @param duration 播放时长.
     */
    public static void playEvent(Context context, AudioModel song, boolean isPlayFinish, long duration) {
        // Returns without logging anything, and without writing a UserActDao row, when there is no
        // song or the duration is out of range.
        if (song == null)
            return;

        // Accepts durations from 1 to 7200 (2*60*60) inclusive, which also keeps the later (int)
        // casts from overflowing.
        if (duration < 1 || duration > 2 * 60 * 60)
            return;

        Playlist playlist = Playlist.getInstance();
        // Only SCENE gets the scene label; every other player type, ALBUM included, is reported to
        // Umeng under the category label.
        String from = (playlist.playerType == Playlist.PlayerType.SCENE ? "场景" : "分类");

        HashMap<String, String> map = new HashMap<>();
        map.put("是否播放完成", isPlayFinish ? "是" : "否");
        map.put("歌曲", song.getTitle());
        map.put("播放时长", duration + "");
        map.put("来源", from);
        // Sends the duration both as an attribute string and as the event's numeric value.
        Statistics.event(context, "songplay2", map, (int)duration);

        // The activity row uses the playlist's old player type and old source id, not the current
        // ones read above.
        UserActDao.getInstance().insert(song.getId() + "", playlist.oldPlayerType, playlist.oldSourceId, (int)duration);

        HashMap<String, String> eventParams = new HashMap();
        eventParams.put("eventid", "audioplay_duration");
        eventParams.put("audioid", song.getId() + "");
        eventParams.put("value", duration + "");
        eventParams.put("playfinish", isPlayFinish ? "1" : "0");
        // The queued event carries at most one source id: the current scene id for SCENE,
        // otherwise the song's source id under a key picked by player type, left out when that id
        // is -1.
        if (playlist.playerType == Playlist.PlayerType.SCENE) {
            eventParams.put("sceneid", playlist.currentScene.getId() + "");
        } else if (playlist.playerType == Playlist.PlayerType.CATEGORY) {
            if (-1L != song.getSourcesId())
                eventParams.put("audiocategoryid", song.getSourcesId() + "");
        } else if (playlist.playerType == Playlist.PlayerType.ALBUM) {
            if (-1L != song.getSourcesId())
                eventParams.put("albumid", song.getSourcesId() + "");
        }
        bramevanEvent(context, eventParams);
    }




    /**
     * Queues an event with the theme id and duration; Umeng is not called.
     */
    public static void themePlayDurationEvent(Context context, String themeId, int duration) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("eventid", "themeplay_duration");
        eventParams.put("themeid", themeId);
        eventParams.put("value", duration + "");
        bramevanEvent(context, eventParams);
    }

    public static void scenePlayDurationEvent(Context context, String sceneId, int duration) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("eventid", "sceneplay_duration");
        eventParams.put("sceneid", sceneId);
        eventParams.put("value", duration + "");
        bramevanEvent(context, eventParams);
    }

    public static void albumPlayDurationEvent(Context context, String albumId, int duration) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("eventid", "albumplay_duration");
        eventParams.put("albumid", albumId);
        eventParams.put("value", duration + "");
        bramevanEvent(context, eventParams);
    }

    /**
     * 宝宝信息接口调用正常
     * @param context
     * @param content 接口返回的内容
     */
    public static void serverBabyNormalEvent(Context context, String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("宝宝信息接口调用", content);
        event(context, "serverBabyNormal", map);
    }

    /**
     * 宝宝信息接口调用异常
     * @param context
     * @param content 接口返回的错误信息
     */
    public static void serverBabyErrorEvent(Context context, String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("宝宝信息异常", content);
        event(context, "serverBabyError", map);
    }

    /**
     * Queues a download event with the song id and, when its source id is not -1, that id; the
     * same id string, or an empty string, goes into the UserActDao row, and the title goes to
     * Umeng.
     */
    public static void songDownloadEvent(Context context, AudioModel song) {
        HashMap<String, String> bramevanParams = new HashMap<>();
        bramevanParams.put("eventid", "audiodownload_click");
        bramevanParams.put("audioid", song.getId() + "");
        String audiocategoryid = "";
        if (-1L != song.getSourcesId()) {
            audiocategoryid = song.getSourcesId() + "";
            bramevanParams.put("audiocategoryid", audiocategoryid);
        }

        UserActDao.getInstance().insert(song.getResType(), 1, song.getId() + "",song.getSources(), audiocategoryid);
        //友盟
        Statistics.event(context, "song_download", "歌曲", song.getTitle());
        bramevanEvent(context, bramevanParams);
    }

    /**
     * Builds the queued event like songDownloadEvent but stores the source id under "sourceId",
     * and records its own fixed type codes in UserActDao.
     */
    public static void shareEvent(Context context, AudioModel song) {
        HashMap<String, String> bramevanParams = new HashMap<>();
        bramevanParams.put("eventid", "audiodownload_click");
        bramevanParams.put("audioid", song.getId() + "");
        String audiocategoryid = "";
        if (-1L != song.getSourcesId()) {
            audiocategoryid = song.getSourcesId() + "";
            bramevanParams.put("sourceId", audiocategoryid);
        }
        UserActDao.getInstance().insert(1, 3, song.getId() + "", song.getSources(), audiocategoryid);
        //友盟
        Statistics.event(context, "song_share", "歌曲", song.getTitle());
        bramevanEvent(context, bramevanParams);
    }

    /**
     * Queues a collection event and writes the UserActDao row; the Umeng part is sent by
     * collection() before this is called.
     */
    public static void songCollectionEvent(Context context, AudioModel song) {
        String audiocategoryid = "";
        HashMap<String, String> bramevanParams = new HashMap<>();
        bramevanParams.put("eventid", "audiocollection_click");
        bramevanParams.put("audioid", song.getId() + "");
        if (-1L != song.getSourcesId()) {
            audiocategoryid = song.getSourcesId() + "";
            bramevanParams.put("sourceId", audiocategoryid);
        }
        UserActDao.getInstance().insert(1, 2, song.getId() + "", song.getSources(), audiocategoryid);
        bramevanEvent(context, bramevanParams);
    }

    public static void bramevanEvent(Context context, String eventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventId);
        bramevanEvent(context, params);
    }

    public static void bramevanEvent(Context context, String eventId, String paramKey, String paramValue) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventId);
        params.put(paramKey, paramValue);
        bramevanEvent(context, params);
    }

    public static void bramevanEvent(Context context, String eventId, String paramKey, String paramValue, String duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventId);
        params.put(paramKey, paramValue);
        params.put("value", duration);
        bramevanEvent(context, params);
    }

    /**
     * Every queued event starts with timestamp and accessway; caller params are added afterwards,
     * so a param with either name replaces it.
     */
    public static void bramevanEvent(Context context, HashMap<String, String> params) {
        JSONObject eventBody = eventCommonAttrs(context);
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            // A failing put only prints its stack trace, so that one entry is dropped and the rest
            // are still stored.
            try {
                eventBody.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Trace.i("sevent", "bramevanEvent:" + eventBody);
        saveEvent(context, eventBody);
    }

    /**
     * 事件先保存到本地.
     * @param context
     * @param eventBody 事件JSONObject
     */
    private static void saveEvent(Context context, JSONObject eventBody) {
        // Names the new entry from how many entries are already stored, e.g. three stored events
        // give "event_4".
        Map<String, ?> map = PreferenceHelper.all(context, "event");
        int count = map.size();
        String eventName = "event_" + (count + 1);
        PreferenceHelper.write(context, "event", eventName, eventBody.toString());
        //没有界面时，退出app
        if (com.quavanex.utils.ActivityStack.getInstance().getCount() == 0) {
            com.quavanex.utils.ActivityStack.getInstance().AppExit(context);
        }
    }

    /**
     * Timestamp is epoch milliseconds stored as a string; accessway uses the same wifi/wlan check
     * as commonAttr.
     */
    private static JSONObject eventCommonAttrs(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("timestamp", System.currentTimeMillis() + "");
            params.put("accessway", Utils.isWifi(context) ? "wifi" : "wlan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private static JSONArray eventList(Context context) {
        Map<String, ?> eventsMap = PreferenceHelper.all(context, "event");
        // A null map from PreferenceHelper yields null rather than an empty array; httpEntity
        // handles both cases.
        if (eventsMap == null)
            return null;

        // Assumes every value in the "event" file is a String, as saveEvent writes them; a value
        // of another type would fail with ClassCastException in the loop.
        @SuppressWarnings("unchecked")
        Map<String, String> eventsMap2 = (Map<String, String>) eventsMap;
        JSONArray array = new JSONArray();

        Collection<String> jsonStrs = eventsMap2.values();
        // Entries that do not parse as JSON are printed and skipped, so the array can be shorter
        // than the stored entry count.
        for (String jsonStr : jsonStrs) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Returns null when there is nothing queued; otherwise the body is {"events": [...], "meta":
     * {...}} encoded as UTF-8 and marked application/json.
     */
    private static HttpEntity httpEntity(Context context) {
        StringEntity entity = null;
        JSONArray events = eventList(context);
        if (events != null && events.length() != 0) {
            Trace.i("sevent", "event count:" + events.length());
            JSONObject params = new JSONObject();
            try {
                // If either put fails, the entity is still built from whatever fields were added
                // before the failure.
                params.put("events", events);
                params.put("meta", meta(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entity = new StringEntity(params.toString(),
                    Charset.forName("UTF-8"));
            entity.setContentType("application/json");
        }
        return entity;
    }

    private static JSONObject meta(Context context) {
        JSONObject meta = new JSONObject();
        try {

            meta.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            meta.put("deviceid", Utils.getUid(context));
            meta.put("version", Utils.getVersionName(context));
            meta.put("osname", "android");
            meta.put("channel", Utils.getChannel(context));
            meta.put("sysversion", Build.VERSION.SDK_INT + "");
            meta.put("resolution", Constants.SCREENW + "*" + Constants.SCREENH);
            // userid is included only for a logged-in user, and babygender and babybirth only when
            // a primary baby exists, so the meta key set varies by user state.
            if (UserManager.getInstance().isLogin()) {
                meta.put("userid", UserManager.getInstance().getUserInfo().getId());
            }
            if (UserManager.getInstance().findPrimaryBaby() != null) {
                BabyModel baby = UserManager.getInstance().findPrimaryBaby();
                meta.put("babygender", baby.getGender());
                meta.put("babybirth", baby.getBirthday());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return meta;
    }

    /**
     * Overwrites the song's sources with the given type before logging, so the passed-in
     * AudioModel is changed for its other holders.
     */
    public static void download(Context context, AudioModel song, int type) {
        song.setSources(type + "");
        songDownloadEvent(context, song);
    }

    /**
     * Sets sources the same way as download, sends the Umeng favourite event with the title, then
     * queues the collection event.
     */
    public static void collection(Context context, AudioModel song, int type) {
        song.setSources(type + "");
        //友盟
        HashMap<String, String> map = new HashMap<>();
        map.put("歌曲", song.getTitle());
        event(context, "song_fav", map);
        songCollectionEvent(context, song);
    }


}
