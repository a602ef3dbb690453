/*
 * Keeps the one UserInfo in memory and persists it as JSON under "USER" in the private
 * "SESSION_USER" preferences. The same preferences hold a KTV song list as JSON under "MYKTV".
 * init loads the saved user or a default one, then runs fixOldVersion once. saveUser copies fields
 * into the held object rather than replacing it. Each KTV method re-reads and re-parses the stored
 * string, changes the list and commits it back.
 */
package cn.bramevan.bramevan.util.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Identity;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.ktv.KtvBean;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.cache.old.User;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.quavanex.utils.JsonKitty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserManager {
    /**
     * Used when no user has been saved yet, and by resetUserInfo.
     */
    private static final String defaultUserInfoJson = "{\"status\":0,\"id\":-1}";
    private static final String SESSION_USER = "SESSION_USER";
    private static final String USER_KEY = "USER";
    private SharedPreferences sp;
    private UserInfo userInfo;
    private static UserManager instance;
    private static final String MYKTV = "MYKTV";

    private void init() {
        AppApplication application = AppApplication.getInstance();
        sp = application.getSharedPreferences(SESSION_USER, Context.MODE_PRIVATE);
        // The local name shadows the constant; it holds the saved JSON, or the default when the
        // key is absent.
        String defaultUserInfoJson = sp.getString(USER_KEY, UserManager.defaultUserInfoJson);
        userInfo = JSON.parseObject(defaultUserInfoJson, UserInfo.class, Feature.IgnoreNotMatch);
        // Must run after sp and userInfo are assigned, because fixOldVersion calls saveUser, which
        // writes into both.
        fixOldVersion(application);
    }

    private UserManager() {
        init();
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private void fixOldVersion(Context context) {
        // The "fix" flag is set only after saveUser has run, so this conversion of values read
        // through User runs once per preferences store.
        boolean fix = sp.getBoolean("fix", false);
        if (!fix) {
            UserInfo userInfo = new UserInfo();
            // Integer.parseInt throws NumberFormatException if the stored id text is not numeric.
            userInfo.setId(Integer.parseInt(User.getUserId(context)));
            userInfo.setNickname(User.getUserNick(context));
            String role = User.getUserRole(context);
            // Any other role, including null, becomes DAD, because the literal-first equals
            // returns false for null.
            if ("俏妈".equals(role)) {
                userInfo.setIdentity(Identity.MOM);
            } else {
                userInfo.setIdentity(Identity.DAD);
            }
            boolean hasAcccout = User.hasAcccout(context);
            boolean logined = User.isLogined(context);
            boolean babyInfoValid = User.isBabyInfoValid(context);
            // Status rules: no account gives Visitor if baby info is valid and Init otherwise; an
            // account that is logged in gives Login; an account that is not logged in gives Logout
            // with valid baby info and Init without it.
            if (!hasAcccout) {
                if (babyInfoValid) {
                    userInfo.setStatus(UserStatus.Visitor);
                } else {
                    userInfo.setStatus(UserStatus.Init);
                }
            } else {
                if (logined) {
                    userInfo.setStatus(UserStatus.Login);
                } else {
                    if (babyInfoValid) {
                        userInfo.setStatus(UserStatus.Logout);
                    } else {
                        Trace.d("kai", "Init");
                        userInfo.setStatus(UserStatus.Init);
                    }
                }
            }

            // The list is attached before the baby is added, so the saved user always carries a
            // list, possibly empty.
            ArrayList<BabyModel> babies = new ArrayList<>();
            userInfo.setBabies(babies);

            if (babyInfoValid) {
                BabyModel baby = User.getBaby(context);
                // Primary flag 1 is the value findPrimaryBaby looks for.
                baby.setPrimary_baby(1);
                babies.add(baby);
            }
            saveUser(userInfo);
            sp.edit().putBoolean("fix", true).commit();
        }
    }

    public void resetUserInfo() {
        UserInfo use = JsonKitty.fromJson(defaultUserInfoJson, UserInfo.class);
        // saveUser then copies every listed field from the default object, status included, into
        // the held user.
        getUserInfo().setStatus(UserStatus.Init);
        saveUser(use);
    }

    /**
     * Ids are compared as strings; the first stored entry with a matching id is returned, or null
     * when nothing is stored or nothing matches.
     */
    public AudioModel isSave(AudioModel dto) {
        String temp = sp.getString(MYKTV, "");
        if (!TextUtils.isEmpty(temp)) {
            KtvBean old = JSON.parseObject(temp, KtvBean.class);
            if (old.getMyKt().size() > 0) {
                ArrayList<AudioModel> myKt = old.getMyKt();
                for (int i = 0; i < myKt.size(); i++) {
                    if ((myKt.get(i).getId() + "").equals(dto.getId() + "")) {
                        return myKt.get(i);
                    }
                }
            }
        }
        return null;
    }

    public void saveKtv(AudioModel dto) {
        String temp;
        temp = sp.getString(MYKTV, "");
        // An empty string means no list yet, so a new list is built holding just this song;
        // otherwise the song is appended, even if an entry with the same id already exists.
        if (TextUtils.isEmpty(temp)) {
            KtvBean ktvBean = new KtvBean();
            ArrayList<AudioModel> ktTemp = new ArrayList<AudioModel>();
            ktTemp.add(dto);
            ktvBean.setMyKt(ktTemp);
            String MyktvBean = JsonKitty.toJson(ktvBean);
            Log.e(MYKTV, "-用户本地KTV数据保存1------------" + MyktvBean);
            sp.edit().putString(MYKTV, MyktvBean).commit();
        } else {
            KtvBean MyktvBean = JSON.parseObject(temp, KtvBean.class);
            ArrayList<AudioModel> ktTemp = MyktvBean.getMyKt();
            ktTemp.add(dto);
            String BeanStr = JsonKitty.toJson(MyktvBean);
            Log.e(MYKTV, "-用户本地KTV数据保存2------------" + BeanStr);
            sp.edit().putString(MYKTV, BeanStr).commit();
        }
    }

    public String getKtv() {
        Log.e(MYKTV, "----------------查询本地KTV数据" + sp.getString(MYKTV, ""));
        return sp.getString(MYKTV, "");
    }

    /**
     * The count is returned as text, "0" when nothing is stored.
     */
    public String getMyktvSize() {
        String temp = sp.getString(MYKTV, "");
        String size = "0";
        if (!TextUtils.isEmpty(temp)) {
            KtvBean MyktvBean = JSON.parseObject(temp, KtvBean.class);
            size = "" + MyktvBean.getMyKt().size();
        }
        return size;
    }

    /**
     * Only the first entry whose id matches as a string is removed; the list is written back even
     * when nothing matched.
     */
    public void dellKtv(AudioModel dto) {
        String temp = sp.getString(MYKTV, "");
        if (!TextUtils.isEmpty(temp)) {
            KtvBean MyktvBean = JSON.parseObject(temp, KtvBean.class);
            ArrayList<AudioModel> ktTemp = MyktvBean.getMyKt();
            Iterator<AudioModel> ktTempList = ktTemp.iterator();
            while (ktTempList.hasNext()) {
                AudioModel mMusic = ktTempList.next();
                if ((mMusic.getId() + "").equals("" + dto.getId())) {
                    ktTempList.remove();
                    Log.e(MYKTV, "-用户本地KTV数据保存3------------");
                    break;
                }
            }
            MyktvBean.setMyKt(ktTemp);
            String BeanStr = JsonKitty.toJson(MyktvBean);
            Log.e(MYKTV, "-用户本地KTV数据保存4------------" + BeanStr);
            sp.edit().putString(MYKTV, BeanStr).commit();
        }
    }

    public void dellKtvall() {
        // Storing "" counts as no data for every other KTV method.
        sp.edit().putString(MYKTV, "").commit();
    }

    //用户缓存
    public void saveUser(UserInfo userInfo) {
        // When the held object itself is passed in, copying is skipped and it is only persisted.
        // Copying into the same instance keeps references obtained from getUserInfo current.
        if (this.userInfo != userInfo) {
            this.userInfo.setId(userInfo.getId());
            this.userInfo.setUid(userInfo.getUid());
            this.userInfo.setNickname(userInfo.getNickname());
            this.userInfo.setStatus(userInfo.getStatus());
            this.userInfo.setIdentity(userInfo.getIdentity());
            this.userInfo.setPhone(userInfo.getPhone());
            this.userInfo.setPortrait(userInfo.getPortrait());
            this.userInfo.setType(userInfo.getType());
            this.userInfo.setBabies(userInfo.getBabies());
            this.userInfo.setToken(userInfo.getToken());
            this.userInfo.setYouzan_access_token(userInfo.getYouzan_access_token());
            this.userInfo.setYouzan_cookie_key(userInfo.getYouzan_cookie_key());
            this.userInfo.setYouzan_cookie_value(userInfo.getYouzan_cookie_value());
            this.userInfo.setAccount_type(userInfo.getAccount_type());
        }
        String userInfoString = JsonKitty.toJson(this.userInfo);
        // apply writes asynchronously, unlike the commit calls used for the KTV list and the fix
        // flag.
        sp.edit().putString(USER_KEY, userInfoString).apply();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Shares the instance lock with clear, so a copy is never taken while clear is partway
     * through.
     */
    public synchronized UserInfo copyUserInfo() {
        return userInfo.clone();
    }

    public synchronized void clear() {
        userInfo.setStatus(UserStatus.Init);
        userInfo.setBabies(null);
        userInfo.setPortrait(null);
        saveUser(userInfo);
    }

    public boolean updateBaby(BabyModel baby) {
        List<BabyModel> babies = getUserInfo().getBabies();
        // contains and indexOf rely on BabyModel.equals; a match is replaced in place and anything
        // else is appended. The return value tells whether the baby already existed.
        boolean exist = babies.contains(baby);
        if (exist) {
            int indexOf = babies.indexOf(baby);
            babies.set(indexOf, baby);
        } else {
            babies.add(baby);
        }
        saveUser(userInfo);
        return exist;
    }

    public BabyModel findPrimaryBaby() {
        // The first baby flagged 1 wins; if none is flagged, the first in the list is returned,
        // and null is returned when the list is empty.
        if (!userInfo.getBabies().isEmpty()) {
            for (BabyModel babyInfo : userInfo.getBabies()) {
                if (babyInfo.getPrimary_baby() == 1)
                    return babyInfo;
            }
            if (userInfo.getBabies().size() >= 1) {
                return userInfo.getBabies().get(0);
            }
        }

        return null;
    }

    public boolean isLogin() {
        if (getUserInfo().getStatus() == UserStatus.Login) {
            return true;
        }
        return false;
    }

    /**
     * Returns the stored string, or the default JSON when none is saved, rather than serialising
     * the in-memory object.
     */
    public String getSavedUserJsonString() {
        String defaultUserInfoJson = sp.getString(USER_KEY, UserManager.defaultUserInfoJson);
        return defaultUserInfoJson;
    }

    /**
     * 是否不需要去服务端获取歌曲的评论数
     *
     * @param playSource
     */
    public static boolean shouldNotGetCommentCountFromServer(AbstractPlayList.UBPlaySource playSource) {
        // Example: with the COLLECTION source a logged-in user gets false, so comment counts are
        // fetched, while a logged-out user gets true. HISTORY and DOWNLOAD give true in both
        // states.
        boolean should = false;
        boolean isLogin = (UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login);

        if (isLogin) {
            //登录的情况下，播放源为播放历史和下载时不在服务端获取
            if (playSource == AbstractPlayList.UBPlaySource.HISTORY || playSource == AbstractPlayList.UBPlaySource.DOWNLOAD) {
                should = true;
            }
        } else {
            //未登录的情况下，播放源为播放历史、下载和收藏时都不在服务端获取
            if (playSource == AbstractPlayList.UBPlaySource.HISTORY || playSource == AbstractPlayList.UBPlaySource.DOWNLOAD || playSource == AbstractPlayList.UBPlaySource.COLLECTION) {
                should = true;
            }
        }

        return should;
    }
}
