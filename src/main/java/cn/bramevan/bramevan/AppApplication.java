package cn.bramevan.bramevan;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import cn.bramevan.bramevan.dao.DatabaseHelper;
import cn.bramevan.bramevan.dao.DatabaseManager;
import cn.bramevan.bramevan.discover.managers.StoryMachineManager;
import cn.bramevan.bramevan.global.PlayerType;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.response.dto.PushModel;
import cn.bramevan.bramevan.pay.managers.UbPayManager;
import cn.bramevan.bramevan.pay.managers.UpdateLocalDownloadListener;
import cn.bramevan.bramevan.transaction.NotificationClickReceiver;
import cn.bramevan.bramevan.transaction.appbackground.AppBackgroundObsever;
import cn.bramevan.bramevan.util.BackgroundListener;
import cn.bramevan.bramevan.util.Constants;

import com.danikula.videocache.HttpProxyCacheServer;
import com.quavanex.utils.JsonKitty;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: holds the app-wide state the screens share and starts the player, the
 * request layer, the database and the libraries.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    /** Height of the content area in pixels; BaseActivity measures it once. */
    public int rectHight;
    /** The last search text. */
    public String searchConent;
    /** Set when a push was opened while the app was in the background. */
    public boolean isShowPushTip;
    /** Region sent with the push click statistic. */
    public String city;
    /** Whether the play list plays in shuffled order. */
    public boolean isMode;
    /** Which player the mini player drives. */
    public PlayerType.Type playerType = PlayerType.Type.BRAMEVAN_APP;
    /** The mini player button of the current screen. */
    public View miniPlayerIv;

    private HttpProxyCacheServer proxy;

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * The caching proxy the player streams through; made on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        AppApplication app = (AppApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    @Override
    public void onCreate() {
        // First of all: static initialisers (ServiceUrls, MediaService, TCache, ...) read it.
        instance = this;
        super.onCreate();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constants.SCREENW = metrics.widthPixels;
        Constants.SCREENH = metrics.heightPixels;

        HttpEngine.getInstance().setBaseUrl(ServiceUrls.getBaseUrl(this));

        DatabaseManager.initializeInstance(new DatabaseHelper(this));

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Yuanti-SC-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        BackgroundListener.getInstance().addObsever(new AppBackgroundObsever());
        registerActivityLifecycleCallbacks(BackgroundListener.getInstance());

        IMediaOpertion.operation.init(this);

        UbPayManager.getInstance().registSwitchAccountListener(new UpdateLocalDownloadListener());

        StoryMachineManager.getInstance().registBluetoothService(this);

        // A tapped push: its payload is the PushModel that NotificationClickReceiver routes.
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                context.sendBroadcast(new Intent(context, NotificationClickReceiver.class)
                        .putExtra("push", JsonKitty.fromJson(msg.custom, PushModel.class)));
            }
        });
    }
}
