/*
 * Keeps splash-screen settings in the "splash_screen" preference file through PreferenceHelper: an
 * image URL, a total count and a current count, each under its own key. savePortrait downloads an
 * image on a background thread into "splash_screen.jpg" in the app's files directory, the same
 * path SplashScreenHelper.getSplashScreenLocalPath builds, so both classes write the same file.
 * removeSplashScreen clears the three keys but leaves that file in place.
 */
package cn.bramevan.bramevan.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavanex.utils.PreferenceHelper;

/**
 * 启动页
 */
public class SplashScreen {

    private static final String SPLASH_SCREEN = "splash_screen.jpg";

    /**
     * 更新启动页配置信息
     */
    public static void updateSplashScreenInfo(Context context, String imgUrl, int count) {
        // A null URL keeps the previously stored one, while the total count is overwritten on
        // every call.
        if (imgUrl != null) {
            PreferenceHelper.write(context, "splash_screen", "splash_screen_img", imgUrl);
        }
        PreferenceHelper.write(context, "splash_screen", "splash_screen_total", count);
    }

    public static void updateSplashScreenCurrentNum(Context context, int currentNum) {
        PreferenceHelper.write(context, "splash_screen", "splash_screen_current_num", currentNum);
    }

    public static String getSplashScreenImgPath(Context context) {
        return PreferenceHelper.readString(context, "splash_screen", "splash_screen_img", null);
    }

    public static int getSplashScreenTotal(Context context) {
        // -1 means no total was ever stored, while the current number defaults to 0.
        return PreferenceHelper.readInt(context, "splash_screen", "splash_screen_total", -1);
    }

    public static int getSplashScreenCurrentNum(Context context) {
        return PreferenceHelper.readInt(context, "splash_screen", "splash_screen_current_num", 0);
    }

    public static String getSplashScreenPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + SPLASH_SCREEN;
    }


    /**
     * 删除启动页配置信息
     */
    public static void removeSplashScreen(Context context) {
        PreferenceHelper.remove(context, "splash_screen", "splash_screen_img");
        PreferenceHelper.remove(context, "splash_screen", "splash_screen_total");
        PreferenceHelper.remove(context, "splash_screen", "splash_screen_current_num");
    }

    public static void savePortrait(final Context context, final String path) {
        // A new thread per call, with no result or callback, so callers cannot tell when or
        // whether the file was written.
        new Thread() {
            @Override
            public void run() {
                // An empty or null path ends the thread without touching the file.
                if (!TextUtils.isEmpty(path)) {
                    FileUtils.SaveBitmapToFile(FileUtils.downloadImage(path), getSplashScreenPath(context));
                }
            }
        }.start();
    }
}
