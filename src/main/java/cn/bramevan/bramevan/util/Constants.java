package cn.bramevan.bramevan.util;

import android.Manifest;
import android.os.Environment;

/**
 * App-wide values; the screen size is filled in when the app starts.
 */
public class Constants {

    /** Screen width and height in pixels. */
    public static int SCREENW;
    public static int SCREENH;

    /** TCache key of the content area's height. */
    public static final String RECT_HIGHT = "rect_hight";

    /** Folder for the avatar photo. */
    public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/bramevan/";

    public static String appVersion;
    public static String channel;
    public static String userid;
    /** The baby's birthday in milliseconds. */
    public static long babyAge;
    /** Background of the scene player: one of the pic_ mipmap ids. */
    public static int scenebg;

    /** Asked for at the start. */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
}
