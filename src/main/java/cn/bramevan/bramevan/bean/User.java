/*
 * Static helpers for the signed-in user and the baby profile, all stored through PreferenceHelper.
 * The "preference_user_id" store holds the id and token; "preference_baby" holds the baby and user
 * profile fields. Getters read with defaults: user id "-1", baby id "" and birth 0. Updaters write
 * only non-null or non-zero arguments, except the portrait path. Date helpers derive the day
 * count, age text and age band from the stored birth timestamp. onLogin resends locally stored
 * collections and downloads, then reassigns history. updateUserInfo parses a server JSON profile
 * and passes it to updateBabyInfo.
 */
package cn.bramevan.bramevan.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.MusicDownloadDao;
import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.network.RequestHelper;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.ImageHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavanex.utils.DateComponents;
import com.quavanex.utils.DateUtils;
import com.quavanex.utils.PreferenceHelper;
import com.quavanex.utils.StringUtils;

import java.io.File;
import java.util.List;

public class User {

    /**
     * File names for the avatars kept in the app's internal files directory; BABY_TEMPORARY is
     * instead appended to the external storage root.
     */
    private static final String USER_AVATAR = "user_avatar.jpg";
    private static final String BABY_AVATAR = "header.jpg";
    private static final String BABY_TEMPORARY = "/bramevan/headers.jpg";

    //是否登录
    public static boolean isLogined(Context context) {
        String id = getUserId(context);
        // getUserId defaults to "-1", so both an empty id and that default count as not logged in.
        return !StringUtils.isEmpty(id) && !id.equals("-1");
    }

    //获取宝宝的昵称
    public static String getBabyNick(Context context) {
        return PreferenceHelper.readString(context, "preference_baby", "baby_nick", null);
    }

    //获取宝宝的性别
    public static String getBabySex(Context context) {
        return PreferenceHelper.readString(context, "preference_baby", "baby_sex", null);
    }

    //获取宝宝的出生年月
    public static long getBabyBirthTimestamp(Context context) {
        return PreferenceHelper.readLong(context, "preference_baby", "baby_birth", 0L);
    }

    //获取用户的昵称
    public static String getUserNick(Context context) {
        return PreferenceHelper.readString(context, "preference_baby", "user_nick", null);
    }

    //获取用户角色（爸/妈）
    public static String getUserRole(Context context) {
        return PreferenceHelper.readString(context, "preference_baby", "user_role", null);
    }

    //获取用户电话
    public static String getMobile(Context context) {
        return PreferenceHelper.readString(context, "preference_baby", "user_mobile", null);
    }

    //检查宝宝的信息是否有效
    public static boolean isBabyInfoValid(Context context) {
        String name = getBabyNick(context);
        // Only the baby nickname decides validity; sex and birth are not checked.
        return null != name && name.length() > 0;
    }

    //获得宝宝的头像路径
    public static String getBabyAvatarNetPath(Context context) {
        return PreferenceHelper.readString(context, "preference_baby", "baby_portrait_path", null);
    }

    //更改用户的id和token
    public static void updateUserId(Context context, String id, String auto) {
        // A null argument leaves its stored value untouched, so the id and token can be updated
        // separately.
        if (id != null) {
            PreferenceHelper.write(context, "preference_user_id", "user_id", id);
        }
        if (null != auto) {
            PreferenceHelper.write(context, "preference_user_id", "user_token", auto);
        }
    }

    //更改用户电话
    public static void updateMobile(Context context, String mobile) {
        if (mobile != null) {
            PreferenceHelper.write(context, "preference_baby", "user_mobile", mobile);
        }
    }

    //获得宝宝出生至今的天数
    public static int getBabyDay(Context context) {
        long birth = getBabyBirthTimestamp(context);
        long current = System.currentTimeMillis();
        // Subtracting 1 ms makes an exact whole-day boundary count as the earlier day. For
        // example, exactly 24 h after birth gives 86,399,999 / 86,400,000 = 0, plus 1, which is
        // day 1; one more millisecond gives day 2.
        long timediff = current - birth - 1; //比存储的小1毫秒
        long days = timediff / 1000 / 3600 / 24 + 1;
        // A birth timestamp in the future gives zero or negative days, which are clamped to day 1.
        if (days < 1) {
            days = 1;
        }
        return (int) days;
    }

    //获取宝宝的生日
    public static String getBabyBirth(Context context) {
        long birth = getBabyBirthTimestamp(context);
        // 0 is the read default, meaning no birthday has been stored.
        if (birth == 0) {
            return null;
        }
        return DateUtils.format(birth, "yyyy年MM月dd日");
    }

    //宝宝生日类型
    public static String getBabyBirthType(Context context) {
        long birth = getBabyBirthTimestamp(context);
        if (birth == 0) {
            return null;
        }
        return DateUtils.format(birth, "yyyy-MM-dd");
    }

    //获取宝宝的年龄
    public static String getBabyAge(Context context) {
        return getBabyAge(context, false);
    }

    public static String getBabyAge(Context context, boolean needShowWeek) {
        DateComponents dc = getBabyDateComponents(context);
        StringBuffer age = new StringBuffer();
        // Zero parts are omitted, so 1 year, 0 months and 3 days gives "1岁3天"; all-zero components
        // give an empty string unless the week is appended.
        if (dc.year > 0) {
            age.append(dc.year + "岁");
        }
        if (dc.month > 0) {
            age.append(dc.month + "个月");
        }
        if (dc.day > 0) {
            age.append(dc.day + "天");
        }
        if (needShowWeek) {
            // Weeks are 1-based over getBabyDay: days 1–7 are week 1 and day 8 is week 2.
            int week = (getBabyDay(context) - 1) / 7 + 1;
            age.append("(第" + week + "周)");
        }
        return age.toString();
    }

    //获取宝宝的年龄段
    public static String getBabyYear(Context context) {
        DateComponents dc = getBabyDateComponents(context);
        StringBuffer age = new StringBuffer();
        // Bands by whole years only: 2 gives "2-3岁" and 7 gives "5岁以上"; a negative year matches no
        // branch and returns "".
        if (dc.year >= 0 && dc.year < 1) {
            age.append("1岁以下");
        } else if (dc.year >= 1 && dc.year < 2) {
            age.append("1-2岁");
        } else if (dc.year >= 2 && dc.year < 3) {
            age.append("2-3岁");
        } else if (dc.year >= 3 && dc.year < 4) {
            age.append("3-4岁");
        } else if (dc.year >= 4 && dc.year < 5) {
            age.append("4-5岁");
        } else if (dc.year >= 5) {
            age.append("5岁以上");
        }

        return age.toString();
    }

    public static DateComponents getBabyDateComponents(Context context) {
        // The shift is 86,400,000 ms, computed in int arithmetic, which fits; getBabyAge,
        // getBabyYear and isGetUp all read these same shifted components.
        return DateUtils.compareDate(getBabyBirthTimestamp(context) - 1000 * 60 * 60 * 24); //比宝宝生日提前1天
    }

    //更新宝宝的信息
    public static void updateBabyInfo(Context context, String nick, String sex, long birth, String userNick, String userRole, String portraitPath) {
        if (nick != null) {
            PreferenceHelper.write(context, "preference_baby", "baby_nick", nick);
        }
        if (sex != null) {
            PreferenceHelper.write(context, "preference_baby", "baby_sex", sex);
        }
        // 0 is skipped because it is the read default that means the birthday is unset.
        if (birth != 0) {
            PreferenceHelper.write(context, "preference_baby", "baby_birth", birth);
        }
        if (userNick != null) {
            PreferenceHelper.write(context, "preference_baby", "user_nick", userNick);
        }
        if (userRole != null) {
            PreferenceHelper.write(context, "preference_baby", "user_role", userRole);
        }

        // Written unconditionally, unlike the fields above, so a null portraitPath is passed
        // straight to PreferenceHelper.write.
        PreferenceHelper.write(context, "preference_baby", "baby_portrait_path", portraitPath);
    }

    //更新宝宝的id
    public static void updateBabyId(Context context, String babyId) {
        if (babyId != null) {
            PreferenceHelper.write(context, "preference_baby", "baby_id", babyId);
        }
    }

    //获取用户id
    public static String getUserId(Context context) {
        return PreferenceHelper.readString(context, "preference_user_id", "user_id", "-1");
    }

    //获取用户的token
    public static String getUserToken(Context context) {
        return PreferenceHelper.readString(context, "preference_user_id", "user_token", null);
    }

    //获取宝宝的id
    public static String getBabyId(Context context) {
        // An empty string, not null, is returned when no baby id has been stored.
        return PreferenceHelper.readString(context, "preference_baby", "baby_id", "");
    }

    //清除用户的id，token
    public static void clearUserId(Context context) {
        // Only the id and token are removed; the profile in "preference_baby" stays, and isLogined
        // becomes false because the id reads back as "-1".
        PreferenceHelper.remove(context, "preference_user_id", "user_id");
        PreferenceHelper.remove(context, "preference_user_id", "user_token");
    }

    //清除用户的电话
    public static void clearMobile(Context context) {
        PreferenceHelper.remove(context, "preference_baby", "user_mobile");
    }

    //宝宝是否已超过一周岁（周岁当天不算）
    public static Boolean isGetUp(Context context) {
        DateComponents dc = getBabyDateComponents(context);
        // Under one year is always false.
        if (dc.year < 1)
            return false;
        // Whole years with zero months and zero days also count as false: 1 year, 0 months, 0 days
        // is false, while 1 year, 0 months, 1 day is true.
        return !(dc.month == 0 && dc.day == 0);
    }

    public static String getUserAvatarPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + USER_AVATAR;
    }

    public static String getBabyAvatarPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + BABY_AVATAR;
    }

    public static String getBabyTemporaryPath() {
        // Environment.getExternalStorageDirectory returns a File, so its path string is
        // concatenated with the leading-slash constant.
        return Environment.getExternalStorageDirectory() + BABY_TEMPORARY;
    }

    //更新信息以后需要做一些操作
    public static void savePortrait(final Context context, final String userPath, final String babyPath) {

        // Fetching and writing the bitmaps happen on a new thread, and the method returns before
        // the files exist; nothing signals completion.
        new Thread() {
            @Override
            public void run() {
                // A null or empty path skips that avatar, leaving any existing file in place.
                if (!TextUtils.isEmpty(userPath)) {
                    Bitmap parpare = FileUtils.returnBitMap(userPath);
                    FileUtils.bitmapToFile(parpare, User.getUserAvatarPath(context));
                }
                if (!TextUtils.isEmpty(babyPath)) {
                    Bitmap parpare = FileUtils.returnBitMap(babyPath);
                    FileUtils.bitmapToFile(parpare, User.getBabyAvatarPath(context));
                }

            }
        }.start();

    }

    //登录后需要的操作
    public static void onLogin(Context context, Handler handler) {
        // 登录重新上传收藏记录
        MusicCollectionDao collectionDao = new MusicCollectionDao();
        List<Song> failTosyncSongs_colect_add = collectionDao.getSongs();
        // Each upload is skipped when its DAO returns null or an empty list; the application
        // context is passed on rather than the caller's.
        if (failTosyncSongs_colect_add != null && failTosyncSongs_colect_add.size() > 0) {
            RequestHelper.addCollections(context.getApplicationContext(), failTosyncSongs_colect_add, true, true);
        }
        // 登录重新上传下载历史
        MusicDownloadDao downloadDao = new MusicDownloadDao();
        List<Song> failTosyncSongs_download = downloadDao.getAll();
        if (failTosyncSongs_download != null && failTosyncSongs_download.size() > 0) {
            RequestHelper.uploadDownloadHistory(context.getApplicationContext(), failTosyncSongs_download, true, handler);
        }
        MusicHistoryDao history = new MusicHistoryDao(context.getApplicationContext());
        // Runs last and unconditionally, after both upload calls have returned.
        history.updateNoUserSongsToCurrentUser();

    }

    //更新用户的信息
    public static void updateUserInfo(Context context, String obj){
        // Expects nickname, portrait, identity and a non-empty babies array. identity and gender
        // are unboxed to int, so a missing key throws NullPointerException. Only the first baby is
        // used.
        JSONObject jsonObject = JSON.parseObject(obj);
        JSONArray babies = jsonObject.getJSONArray("babies");
        String userNick = jsonObject.getString("nickname");
        String userPath = jsonObject.getString("portrait");
        int identity = jsonObject.getInteger("identity");
        String userRole = null;
        // identity 0 maps to "俏妈"; any other value maps to "酷爸".
        if(identity == 0){//妈妈
            userRole = "俏妈";
        }else{
            userRole = "酷爸";//爸爸
        }

        JSONObject baby = babies.getJSONObject(0);
        String babyNick = baby.getString("nickname");
        long birthDay = baby.getLong("birthday");
        String babyVirtaitType = null;
        String babyImagePath = baby.getString("portrait");
        int gendar = baby.getInteger("gender");
        // gender 0 is stored as baby_sex "小公主"; any other value is stored as "小王子".
        if(gendar == 0){//小公主
            babyVirtaitType = "小公主";
        }else { //小王子
            babyVirtaitType = "小王子";
        }

        // birthDay goes through updateBabyInfo's non-zero check, so a birthday of 0 keeps the
        // previously stored one.
        updateBabyInfo(
                context,
                babyNick,
                babyVirtaitType,
                birthDay,
                userNick,
                userRole,
                babyImagePath);

    }

    //显示宝宝的头像
    public static void updateBabyPortrait(final Context context, ImageView show, boolean needUpdate){
            String path = User.getBabyAvatarNetPath(context);
            // A stored network path takes priority. Only when it is empty is the local avatar file
            // shown, and failing that a placeholder chosen by needUpdate.
            if(TextUtils.isEmpty(path)){
                File avatar = new File(User.getBabyAvatarPath(context));
                if(avatar.exists()){
                    show.setImageURI(Uri.fromFile(avatar));
                }else{
                    if(needUpdate)    // 修改则显示添加图片
                        show.setImageResource(R.mipmap.btn_edit_info_add_pic_normal);
                    else
                        show.setImageResource(R.mipmap.photo_default);
                }
            }else{
                // Loads from the stored network path through ImageHelper, passing photo_default as
                // the third argument.
                ImageHelper.displayImage(show, path, R.mipmap.photo_default);
            }
    }

}
