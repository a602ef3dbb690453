/*
 * Process-wide singleton that holds the current SplashScreenModel and persists it with
 * SharedPreferencesUtils.setObject under SPLASH_SCREEN_KEY. getInstance binds the first non-null
 * Context and loads any stored model; setModel replaces and saves the model and then downloads its
 * image into the files directory on a background thread. increaseAlreadyShowCount and isShouldShow
 * count displays against the model's limit, and handleSplashData navigates to the model when
 * TCache holds the "splash_screen_banner" flag.
 */
package cn.bramevan.bramevan.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.network.response.dto.SplashScreenModel;
import cn.bramevan.bramevan.util.cache.TCache;

public class SplashScreenHelper {

    private static final String SPLASH_SCREEN_FILENAME = "splash_screen.jpg";

    public static String SPLASH_SCREEN_KEY = "splash_screen";
    private SplashScreenModel mModel;
    private Context mContext;

    /**
     * 保存启动页数据
     */
    private void save() {
        // Stores the model by Java serialization, so the write succeeds only if SplashScreenModel
        // serializes.
        SharedPreferencesUtils.setObject(mContext, SPLASH_SCREEN_KEY, mModel);
    }

    /**
     * The instance is created when SingleFactory is first touched, and JVM class initialization
     * guarantees it is created once.
     */
    private static final class SingleFactory {
        public static SplashScreenHelper instance = new SplashScreenHelper();
    }

    public static SplashScreenHelper getInstance(Context context) {
        // Only the Context from the first call is kept; later Contexts are ignored while mContext
        // is set.
        if (SingleFactory.instance.mContext == null) {
            SingleFactory.instance.init(context);
        }
        return SingleFactory.instance;
    }

    private SplashScreenHelper() {
    }

    public synchronized void init(Context c) {
        this.mContext = c;
        getModel();
    }

    public void setModel(SplashScreenModel model) {
        // A null model is ignored; clear is the way to drop the model.
        if (model != null) {
            this.mModel = model;
            save();
            saveSplashImageLocal();
        }
    }

    public SplashScreenModel getModel() {
        if (mModel == null) {
            mModel = SharedPreferencesUtils.getObject(mContext, SPLASH_SCREEN_KEY, SplashScreenModel.class);
        }
        return mModel;
    }

    public void increaseAlreadyShowCount() {
        if (mModel != null) {
            mModel.setAlreadyShowCount(mModel.getAlreadyShowCount() + 1);
            // The count persists immediately, so it survives restarts.
            save();
        }
    }

    /**
     * A showCount of 0 means no limit; otherwise, e.g. with showCount 3, the result is true for
     * already-shown counts 0 to 3 and false from 4 on.
     */
    public boolean isShouldShow() {
        boolean result = false;
        if (mModel == null) {
            result = false;
        } else if (mModel.getShowCount() == 0) {
            result = true;
        } else if (mModel.getAlreadyShowCount() <= mModel.getShowCount()) {
            result = true;
        }
        return result;
    }

    public static String getSplashScreenLocalPath(Context context) {
        // Builds the same path as SplashScreen.getSplashScreenPath.
        return context.getFilesDir().getAbsolutePath() + "/" + SPLASH_SCREEN_FILENAME;
    }

    /**
     * 保存图片在本地
     */
    public void saveSplashImageLocal() {
        new Thread() {
            @Override
            public void run() {
                // mModel is read when the thread runs, not when it was started, so a later
                // setModel or clear changes what is downloaded.
                if (mModel != null) {
                    String remote_url = mModel.getImgUrl();
                    String local_path = getSplashScreenLocalPath(mContext);
                    if (!TextUtils.isEmpty(remote_url)) {
                        FileUtils.SaveBitmapToFile(FileUtils.downloadImage(remote_url), local_path);
                    }
                }
            }
        }.start();
    }


    public void clear() {
        mModel = null;
        // Saving null stores a serialized null, which getObject reads back as null, so getModel
        // finds no model after a restart.
        save();
    }

    public boolean handleSplashData(Activity activity) {
        boolean result = false;
        String splashData = TCache.getInstance().get("splash_screen_banner");
        // The TCache flag must hold exactly "splash_screen_banner"; it is removed after the jump
        // so the banner is handled once, and false is returned when there is no model or flag.
        if (mModel != null && splashData != null && splashData.equals("splash_screen_banner")) {
            ViewJumpRouter.jump(activity, mModel);
            TCache.getInstance().remove("splash_screen_banner");
            result = true;
        }
        return result;
    }
}
