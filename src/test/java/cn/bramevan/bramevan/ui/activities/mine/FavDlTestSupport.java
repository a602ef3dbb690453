package cn.bramevan.bramevan.ui.activities.mine;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.idle;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.setStatic;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.transaction.NetworkBroadcastReceiver;
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.PropertyUtil;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.kymjs.kjframe.utils.CipherUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import git.dzc.downloadmanagerlib.download.DownloadManager;

/**
 * What the favourite, download and network tests share: a first start with the SD card mounted,
 * the network as the tests set it (Robolectric starts on mobile data), the row actions of the
 * app's lists, its dialogs, and a user logged in against the stand-in server.
 */
public final class FavDlTestSupport {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private FavDlTestSupport() {
    }

    /** A first start (PlayerTestSupport.fresh) with a mounted SD card, on mobile data, as a visitor. */
    public static void fresh() throws Exception {
        PlayerTestSupport.fresh();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8192, 4096, 4096);
        setStatic(NetworkBroadcastReceiver.class, "lastType", -1);
        FavoriteManger.getInstance().setAudios(null);
        network(ConnectivityManager.TYPE_MOBILE);
    }

    /** Sets the active network: TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(
                type == ConnectivityManager.TYPE_MOBILE ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true,
                type == ConnectivityManager.TYPE_MOBILE ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi
                : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    /** The network changes as the system reports it: the new state, then its broadcast. */
    public static void networkChanges(int type) {
        network(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Taps one of the action slots (R.id.fav_layout, down_layout, share_layout) of the audio's row. */
    public static void rowAction(ListView list, long audioId, int slotId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AudioModel && ((AudioModel) item).getId() == audioId) {
                View row = adapter.getView(i, null, list);
                row.findViewById(slotId).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row for audio " + audioId);
    }

    /** Taps the audio's row. */
    public static void clickRow(ListView list, long audioId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AudioModel && ((AudioModel) item).getId() == audioId) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row for audio " + audioId);
    }

    /** The titles of a list's rows. */
    public static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AudioModel) {
                sb.append(sb.length() == 0 ? "" : ",").append(((AudioModel) item).getTitle());
            }
        }
        return sb.toString();
    }

    /**
     * Presses a button of the app's dialog that shows the message. In UBDialogWarpper.commonDialog
     * the negative button (R.id.negativeBtn) is the one labelled 确定.
     */
    public static void answerDialog(String message, int buttonId) throws Exception {
        Dialog[] dialog = new Dialog[1];
        waitFor("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                TextView content = (TextView) d.findViewById(R.id.contentTv);
                if (content != null && message.equals(content.getText().toString())) {
                    dialog[0] = d;
                    return true;
                }
            }
            return false;
        });
        dialog[0].findViewById(buttonId).performClick();
        idle();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        idle();
        return c;
    }

    /**
     * Starts, as the system would, the activity the given one started last: the starter is paused
     * and stopped first.
     */
    public static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, Class<T> expected) {
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        from.pause().stop();
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        idle();
        return c;
    }

    /** Finishes the top activity and brings the one below back, as Back does. */
    public static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> below) {
        if (!top.get().isDestroyed()) {
            top.pause().stop().destroy();
        }
        below.restart().resume();
        idle();
    }

    public static boolean downloaded(long audioId) {
        AudioModel a = new AudioModel();
        a.setId(audioId);
        a.setUrl("x");
        return DownloadManager.getInstance().isDownloaded(a);
    }

    // ---- a user logged in against the stand-in server

    /** Registers a new phone on the server and logs the app in with it; returns the session token. */
    public static String logIn() throws Exception {
        String phone = String.format("136%08d", PHONES.incrementAndGet() % 100000000);
        php(null, "get_user_register_sms_code", "mobile", phone);
        String md5 = CipherUtils.md5("abc123");
        php(null, "submit_user_register", "mobile", phone, "password", md5,
                "sms_code", StubServer.start().smsCode(phone), "nickname", "测试家长", "identity", "1");
        JSONObject answer = php(null, "submit_user_login", "mobile", phone, "password", md5);
        UserInfo user = JSON.parseObject(answer.getJSONObject("data").toJSONString(), UserInfo.class);
        user.setStatus(UserStatus.Login);
        Utils.editTokn(RuntimeEnvironment.getApplication(), user.getToken());
        UserManager.getInstance().saveUser(user);
        return user.getToken();
    }

    /** Sends one PHP action to the stand-in server as the app does; returns the decrypted answer. */
    public static JSONObject php(String token, String action, Object... data) throws Exception {
        JSONObject payload = new JSONObject();
        for (int i = 0; i < data.length; i += 2) {
            payload.put((String) data[i], data[i + 1]);
        }
        JSONObject header = new JSONObject();
        header.put("token", token == null ? "" : token);
        header.put("device_id", "favdl-test");
        JSONObject request = new JSONObject();
        request.put("header", header);
        request.put("action", action);
        request.put("data", payload);
        String url = PropertyUtil.getProperties(RuntimeEnvironment.getApplication()).getProperty("PHP_URL");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(("post_data=" + URLEncoder.encode(request.toJSONString(), "UTF-8")).getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        in.close();
        return JSON.parseObject(Aes.decryptAES(body.toString("UTF-8")));
    }

    /** The ids of the user's favourite audios on the server, newest first. */
    public static String serverFavourites(String token) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Object o : php(token, "get_favourite_audio", "page", 1, "page_size", 1000)
                .getJSONObject("data").getJSONArray("list")) {
            sb.append(sb.length() == 0 ? "" : ",").append(((JSONObject) o).getLongValue("id"));
        }
        return sb.toString();
    }
}
