package cn.bramevan.bramevan.mediapalyer;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.dao.DatabaseHelper;
import cn.bramevan.bramevan.dao.DatabaseManager;
import cn.bramevan.bramevan.mediapalyer.player.handlers.InterruptHandler;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.notifications.PlayerStateEventDispatcher;
import cn.bramevan.bramevan.mediapalyer.player.service.MediaService;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayer;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayerDataHelper;
import cn.bramevan.bramevan.transaction.notification.MusicNotification;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.ui.activities.mine.ListenHistoryListActivity;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.TDiskCache;
import cn.bramevan.bramevan.util.cache.TMemoryCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.ActivityStack;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the player tests share. Robolectric plays the system's part here: it binds MediaService for
 * real (robolectric.bindRealServices), this class hands the service the commands the app starts it
 * with, and ShadowMediaPlayer stands in for the decoder (every source lasts DURATION_MS). The app
 * keeps its player, play list and user in static singletons that outlive one Robolectric
 * application, so fresh() puts them back to a first start.
 */
public final class PlayerTestSupport {

    /** Length of every media file the (shadow) decoder plays. */
    public static final int DURATION_MS = 10000;

    /** The data sources the decoder was asked to open, in order. */
    public static final List<String> OPENED = Collections.synchronizedList(new ArrayList<String>());

    private static MediaService service;

    private PlayerTestSupport() {
    }

    /** Call from @BeforeClass: bindService then creates and binds the real service. */
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    public static void unbindRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The app as on a first start, with the stand-in server running and the player bound. */
    public static void fresh() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // A device with its shared storage mounted (downloads, lyrics and the cache live there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field stack = ActivityStack.class.getDeclaredField("activities");
        stack.setAccessible(true);
        ((List<?>) stack.get(ActivityStack.getInstance())).clear();
        freshUser();
        setStatic(DatabaseManager.class, "instance", null);
        DatabaseManager.initializeInstance(new DatabaseHelper(app));
        setStatic(PersistentPlayListWrapper.class, "instance", null);
        setStatic(MiniPlayer.class, "instance", null);
        setStatic(MiniPlayerDataHelper.class, "instance", null);
        // The app's cache (answers kept by URL among them) outlives a test in this process: begin
        // each with an empty one in this application's cache folder.
        ((Map<?, ?>) getField(TMemoryCache.getInstance(), "values")).clear();
        setStatic(TDiskCache.class, "instance", null);
        Constructor<TCache> cache = TCache.class.getDeclaredConstructor(Context.class);
        cache.setAccessible(true);
        setStatic(Class.forName(TCache.class.getName() + "$SingleHolder"), "instance", cache.newInstance(app));
        // The favourites of a previous test's user stay in a process-wide set.
        FavoriteManger.getInstance().setAudios(null);
        // The double-tap guard keeps its last tap in a static, and this test's clock starts again.
        setStatic(Utils.class, "lastClickTime", -1000L);
        OPENED.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            try {
                OPENED.add((String) getField(dataSource, "dataSource"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0);
        });
        // Singletons that keep the first application they saw: give them this one.
        Constructor<MusicNotification> notification = MusicNotification.class.getDeclaredConstructor(Context.class);
        notification.setAccessible(true);
        setStatic(Class.forName(MusicNotification.class.getName() + "$SilgleHolder"), "instance", notification.newInstance(app));
        setField(InterruptHandler.getInstance(), "context", app);
        // This application's onCreate registered the handlers once more on the process-wide
        // dispatcher: start again from an empty one and let init register them once.
        setField(PlayerStateEventDispatcher.getInstance(), "observerList", null);
        service = Robolectric.buildService(MediaService.class).create().get();
        IMediaOpertion.operation.init(app);
        idle();
        // Forget the audio a previous test left as current.
        IMediaOpertion.operation.stop();
        idle();
    }

    /**
     * Fails if the screen's event handler threw: EventBus catches that and only logs it (tag
     * "Event"). Screens of earlier tests stay subscribed, so only this one's entries count.
     */
    public static void noEventHandlerFailed(Class<?> screen) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event")) {
            if (item.msg.endsWith(" " + screen.getName())) {
                assertNull(item.msg, item.throwable);
            }
        }
    }

    /** The text of the app's last toast (UBToast shows its own view), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.textView)).getText().toString();
    }

    /** The player service the app's commands reach. */
    public static MediaService service() {
        return service;
    }

    /** Runs the main looper and hands MediaService each command the app started it with. */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                return;
            }
            if (service != null && started.getComponent() != null
                    && MediaService.class.getName().equals(started.getComponent().getClassName())) {
                service.onStartCommand(started, 0, 1);
            }
        }
    }

    /** Lets simulated (and a little real) time pass, with the app running. */
    public static void play(long ms) {
        long step = 100;
        for (long t = 0; t < ms; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            idle();
        }
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Audios as the server gives them (/audio/{id}.htm), in the order asked. */
    public static List<AudioModel> audios(long... ids) throws Exception {
        final List<AudioModel> out = new ArrayList<>();
        for (long id : ids) {
            final AudioModel[] got = new AudioModel[1];
            HttpEngine.get(ServiceUrls.Audio.getAudiosById(id))
                    .execute(new IHttpBusinessDataCallback<ResponseModel<AudioModel>>() {
                        @Override
                        public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<AudioModel>> responseData) {
                            got[0] = responseData.businessData().getEntity();
                        }

                        @Override
                        public void onFailure(int httpStatusCode, String errorMsg) {
                            throw new AssertionError("audio request failed: " + httpStatusCode + " " + errorMsg);
                        }
                    });
            waitFor("audio " + id, () -> got[0] != null);
            out.add(got[0]);
        }
        return out;
    }

    /**
     * Opens the player on the given list as the app's lists do (RouterMusicPlayerActivityHelper),
     * from the listening-history screen.
     */
    public static MusicPlayerActivity openPlayer(List<AudioModel> list, AbstractPlayList.PlayMode mode) {
        ListenHistoryListActivity from = Robolectric.buildActivity(ListenHistoryListActivity.class).setup().get();
        PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                .setIndex(0)
                .setAudios(list)
                .setAlbumTitle("小熊晚安故事")
                .setPlayMode(mode)
                .setUBPlaySource(AbstractPlayList.UBPlaySource.ALBUM)
                .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                .build();
        RouterMusicPlayerActivityHelper.startMusicPlayerActivity(from, config);
        return follow(from, MusicPlayerActivity.class);
    }

    /** A tap as a user makes it: a view the screen made unusable does not react. */
    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        if (!v.isEnabled() || v.getVisibility() != View.VISIBLE) {
            throw new AssertionError("view " + a.getResources().getResourceEntryName(id) + " can't be tapped");
        }
        v.performClick();
        idle();
    }

    /** Starts, as the system would, the activity the given one started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /**
     * A new user store in place of the last test's, put in one step and never null: a request of
     * the last test still in flight reads it on OkHttp's thread, and seeing null there it would
     * make a second one, with no baby, that the app then reads.
     */
    public static void freshUser() throws Exception {
        Constructor<UserManager> user = UserManager.class.getDeclaredConstructor();
        user.setAccessible(true);
        setStatic(UserManager.class, "instance", user.newInstance());
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        if (Modifier.isFinal(f.getModifiers())) {
            throw new IllegalStateException(name + " is final");
        }
        f.set(null, value);
    }

    public static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    public static Object getField(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
