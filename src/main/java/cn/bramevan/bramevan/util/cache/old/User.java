/*
 * Reads the signed-in user's id and the cached baby and user profile from two SharedPreferences
 * files through PreferenceHelper: "preference_user_id" holds the id and "preference_baby" holds
 * everything else. getBaby builds a BabyModel from the separate baby keys. isLogined relies on
 * getUserId's "-1" default to detect a missing id. clear wipes only the id file, so afterwards
 * isLogined is false while the baby values stay readable.
 */
package cn.bramevan.bramevan.util.cache.old;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.enums.Gender;

import com.quavanex.utils.PreferenceHelper;
import com.quavanex.utils.StringUtils;

public class User {


	public static boolean hasAcccout(Context ctx) {
		// Defaults to true, so a device that never wrote the key reports an account.
		boolean hasAccount = PreferenceHelper.readBoolean(ctx, "preference_baby", "has_accout", true);
		return hasAccount;
	}

	public static void clear(Context ctx) {
		SharedPreferences sp_user_id = ctx.getSharedPreferences("preference_user_id", Context.MODE_PRIVATE);
		// commit writes synchronously, so a getUserId call right after this returns the "-1"
		// default.
		sp_user_id.edit().clear().commit();
	}

	public static boolean isLogined(Context context) {
		String userId = User.getUserId(context);
		// Both an empty id and the "-1" default from getUserId count as not logged in.
		return !StringUtils.isEmpty(userId) && !userId.equals("-1");
	}

	public static String getBabyNick(Context ctx) {
		return PreferenceHelper.readString(ctx, "preference_baby", "baby_nick", null);
	}

	public static String getBabySex(Context ctx) {
		return PreferenceHelper.readString(ctx, "preference_baby", "baby_sex", null);
	}

	public static long getBabyBirthTimestamp(Context ctx) {
		return PreferenceHelper.readLong(ctx, "preference_baby", "baby_birth", 0L);
	}

	public static String getUserNick(Context ctx) {
		return PreferenceHelper.readString(ctx, "preference_baby", "user_nick", null);
	}

	public static String getUserRole(Context ctx) {
		return PreferenceHelper.readString(ctx, "preference_baby", "user_role", null);
	}

	public static boolean isBabyInfoValid(Context ctx) {
		String babyName = getBabyNick(ctx);
		if (babyName != null && babyName.length() > 0) {
			return true;
		}
		return false;
	}

	public static BabyModel getBaby(Context ctx) {
		BabyModel user = new BabyModel();
		String babyName = getBabyNick(ctx);
		// An empty or missing nickname makes the method return null instead of a partly filled
		// model.
		if (babyName != null && babyName.length() != 0) {
			long birthTimestamp = getBabyBirthTimestamp(ctx);
			long babyId = 0;
			if(!TextUtils.isEmpty(User.getBabyId(ctx))){
				// A stored id that is not a number makes parseLong throw NumberFormatException; an
				// absent id leaves 0.
				babyId=Long.parseLong(User.getBabyId(ctx));
			}
			String babySex=getBabySex(ctx);
			// Gender code 2 stays for a missing sex or any text other than the two matched ones;
			// "小公主" gives 0 and "小王子" gives 1.
			int gender=2;
			if("小公主".equals(babySex)){
				gender=0;
			} else if("小王子".equals(babySex)){
				gender=1;
			}
			
			user.setId(babyId);
			user.setNickname(babyName);
			user.setBirthday(birthTimestamp);
			user.setGender(Gender.valueOf(gender));
		} else {
			user = null;
		}

		return user;
	}

	public static String getUserId(Context ctx) {
		return PreferenceHelper.readString(ctx, "preference_user_id", "user_id", "-1");
	}

	public static String getBabyId(Context ctx) {
		return PreferenceHelper.readString(ctx, "preference_baby", "baby_id", "");
	}

}
