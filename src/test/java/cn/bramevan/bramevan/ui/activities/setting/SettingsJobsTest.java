package cn.bramevan.bramevan.ui.activities.setting;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.freshUser;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.lastToast;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.setField;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.UserAct;
import cn.bramevan.bramevan.dao.DatabaseHelper;
import cn.bramevan.bramevan.dao.DatabaseManager;
import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.ui.activities.common.StartActivity;
import cn.bramevan.bramevan.ui.activities.debug.SettingOptionActivity;
import cn.bramevan.bramevan.util.BackgroundListener;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.UpdateAgent;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Settings, feedback, the update check, the hidden options, usage statistics. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The app keeps its user and database in static singletons that outlive one test's application.
        freshUser();
        setStatic(DatabaseManager.class, "instance", null);
        DatabaseManager.initializeInstance(new DatabaseHelper(app));
    }

    /** The cache size is shown, and the action sheet's "清空缓存" empties the cache. */
    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        // Settings opens from a screen already started: the app is in the foreground, and the time
        // it writes into this cache when it comes to the front is not written now.
        setField(BackgroundListener.getInstance(), "startedCount", 1);
        emptyDir(app.getCacheDir());
        emptyDir(app.getExternalCacheDir());
        File cached = new File(app.getCacheDir(), "cover.jpg");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("2.00KB", text(settings, R.id.clear_cachenum_tv));

        settings.findViewById(R.id.clear_cache_ry).performClick();
        tapText(settings, "清空缓存");
        assertFalse(cached.exists());
        assertEquals("0B", text(settings, R.id.clear_cachenum_tv));
    }

    /** The push switch turns the push service on and off. */
    @Test
    public void pushSwitchTogglesPush() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tb_push).performClick();
        assertTrue(PushAgent.getInstance(app).isEnabled());
        settings.findViewById(R.id.tb_push).performClick();
        assertFalse(PushAgent.getInstance(app).isEnabled());
    }

    @Test
    public void pushSwitchOpensShowingWhetherPushIsOn() {
        PushAgent.getInstance(app).enable();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CompoundButton) settings.findViewById(R.id.tb_push)).isChecked());
        assertTrue(PushAgent.getInstance(app).isEnabled());
    }

    /** The feedback text reaches the server, and the screen thanks and closes. */
    @Test
    public void feedbackReachesTheServer() throws Exception {
        String words = "希望多一些睡前故事 " + System.nanoTime();
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText(words);
        feedback.findViewById(R.id.btnTv).performClick();
        waitFor("thanks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功，感谢您的支持".equals(lastToast()) && feedback.isFinishing();
            }
        });
        List<JSONObject> stored = serverRecords("feedback");
        assertEquals(words, stored.get(stored.size() - 1).getString("text"));
    }

    /** Rule: empty feedback is refused on the screen and nothing is sent. */
    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        int before = serverRecords("feedback").size();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.btnTv).performClick();
        idle();
        assertEquals("意见不能为空", lastToast());
        assertFalse(feedback.isFinishing());
        Thread.sleep(300);
        assertEquals(before, serverRecords("feedback").size());
    }

    /** The app's version is the server's latest: no update dialog. */
    @Test
    public void noUpdateDialogWhenCurrent() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // forceUpdate() runs the same check as update() and says so when there is nothing newer.
        new UpdateAgent(home).forceUpdate();
        waitFor("the check's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已经是最新版本...".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** An older app is offered the server's version; accepting starts the download with its notification. */
    @Test
    public void olderAppIsOfferedTheUpdate() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's screens make its folders when they open; the apk is saved in one.
        FileUtils.createSDDir();
        new UpdateAgent(home).update();
        final Dialog[] dialog = new Dialog[1];
        waitFor("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = ShadowDialog.getLatestDialog();
                return dialog[0] != null && dialog[0].isShowing();
            }
        });
        assertEquals("请升级新版本\n版本号1.0.0", text(dialog[0], R.id.contentTv));
        // Not forced (the server's updateLevel is 0): 确定 is the negative button.
        dialog[0].findViewById(R.id.negativeBtn).performClick();
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("宝贝家", shadowOf(shadowOf(nm).getNotification(0)).getContentTitle().toString());
        waitFor("the finished download's notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载完成!".equals(String.valueOf(shadowOf(shadowOf(nm).getNotification(0)).getContentText()));
            }
        });
    }

    /** Five quick taps on the version line open the hidden options; slower taps don't. */
    @Test
    public void fiveQuickTapsOpenTheOptions() {
        AboutBramevanActivity about = Robolectric.buildActivity(AboutBramevanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        shadowOf(about).clearNextStartedActivities();
        View version = about.findViewById(R.id.versionTv);
        for (int i = 0; i < 5; i++) {
            version.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        }
        assertNull(shadowOf(about).getNextStartedActivity());

        for (int i = 0; i < 5; i++) {
            version.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        Intent started = shadowOf(about).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingOptionActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The options screen shows the server addresses; saving a new one points the requests at it. */
    @Test
    public void optionsSetTheServerAddress() {
        String base = ServiceUrls.getBaseUrl(app);
        String account = ServiceUrls.getAccountUrl(app);
        String other = base.replace("127.0.0.1", "localhost");
        try {
            SettingOptionActivity options = Robolectric.buildActivity(SettingOptionActivity.class).setup().get();
            assertEquals(base, text(options, R.id.base_url_edit));
            assertEquals(account, text(options, R.id.account_url_edit));
            ((EditText) options.findViewById(R.id.base_url_edit)).setText(other);
            ((EditText) options.findViewById(R.id.account_url_edit)).setText(other);
            options.findViewById(R.id.saveTv).performClick();
            assertEquals(other, ServiceUrls.getBaseUrl(app));
            // The account calls (usage upload, app start) read ACCOUT_HOST.
            assertEquals(other, ServiceUrls.ACCOUT_HOST);
            assertEquals(other, HttpEngine.getInstance().getBaseUrl());
            Intent restart = shadowOf(options).getNextStartedActivity();
            assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
            // in a new task, where the splash runs (it closes at once on top of other screens)
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(options.isFinishing());
        } finally {
            ServiceUrls.setBaseUrl(app, base);
            ServiceUrls.setAccountUrl(app, account);
            HttpEngine.getInstance().setBaseUrl(base);
        }
    }

    /** An action is recorded, uploaded to the account server, then cleared from the local table. */
    @Test
    public void actionRecordedUploadedAndCleared() throws Exception {
        UserActDao.getInstance().deleteAll();
        StatisticsHelper.onClickEvent(3, 4242L, 22);
        List<UserAct> acts = UserActDao.getInstance().getUserActs();
        assertEquals(1, acts.size());
        assertEquals("6", acts.get(0).getOperType());

        RequestHelper.postActRecord(app);
        waitFor("the records cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserActDao.getInstance().getUserActs().isEmpty();
            }
        });
        List<JSONObject> uploaded = serverRecords("actRecords");
        JSONObject last = uploaded.get(uploaded.size() - 1);
        assertEquals("4242", last.getString("targetId"));
        assertEquals("3", last.getString("resType"));
        assertEquals("22", last.getString("source"));
    }

    // ---- helpers

    private static void emptyDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File f : children) {
                emptyDir(f);
                f.delete();
            }
        }
    }

    /** A copy of one of the records the stand-in server keeps (feedback, actRecords, ...). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> serverRecords(String name) throws Exception {
        Field stateField = StubServer.class.getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(StubServer.start());
        assertNotNull("the stand-in server runs in this test's class loader", state);
        Field list = state.getClass().getDeclaredField(name);
        list.setAccessible(true);
        synchronized (state) {
            return new ArrayList<JSONObject>((List<JSONObject>) list.get(state));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the HTTP answers come from OkHttp's threads). */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps the visible view showing the text (the buttons of an action sheet). */
    private static void tapText(Activity a, String text) {
        idle();
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull("a view shows " + text, v);
        v.performClick();
        idle();
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
