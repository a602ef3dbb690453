package cn.bramevan.bramevan.ui.activities.account;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Gender;
import cn.bramevan.bramevan.bean.enums.Identity;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.PropertyUtil;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.kymjs.kjframe.utils.CipherUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the account tests share: a fresh app for each test (PlayerTestSupport.fresh), waiting for
 * the server's answers, taps as a user makes them, and reading the server's state over its own PHP
 * interface.
 */
final class AccountTestSupport {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private AccountTestSupport() {
    }

    static StubServer server() {
        return StubServer.start();
    }

    /**
     * The app as on a first start: the stand-in server running, permissions granted, shared
     * storage mounted, and the singletons a previous test left (user, database, activity stack,
     * player) back to new, with MediaService bound. Needs PlayerTestSupport.bindRealServices() in
     * the test class's @BeforeClass.
     */
    static void freshApp() throws Exception {
        PlayerTestSupport.fresh();
    }

    /** A phone number no other test used. */
    static String newPhone() {
        return String.format("137%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers come from OkHttp's threads). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap as a user makes it: a view the screen made unclickable does not react. */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("view can be tapped", v.isClickable() && v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Presses a button (R.id.positiveBtn or R.id.negativeBtn) of the app's dialog that shows the
     * message. In UBDialogWarpper.commonDialog the negative button is the confirming one (确定).
     */
    static void answerDialog(final String message, int buttonId) throws Exception {
        final Dialog[] dialog = new Dialog[1];
        waitFor("dialog " + message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) {
                    TextView content = (TextView) d.findViewById(R.id.contentTv);
                    if (content != null && message.equals(content.getText().toString())) {
                        dialog[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        dialog[0].findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the visible view showing the text (the buttons of an action sheet). */
    static void tapText(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = findText(a.getWindow().getDecorView(), text);
        assertNotNull("a view shows " + text, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The activity the given one started last, of the expected class. */
    static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    // ---- the server, over its PHP interface

    /** Sends one PHP action to the stand-in server (plain JSON; the answer comes encrypted). */
    static JSONObject php(String token, String action, Object... data) throws Exception {
        JSONObject payload = new JSONObject();
        for (int i = 0; i < data.length; i += 2) {
            payload.put((String) data[i], data[i + 1]);
        }
        JSONObject header = new JSONObject();
        header.put("token", token == null ? "" : token);
        header.put("device_id", "account-test");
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
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        in.close();
        return JSON.parseObject(Aes.decryptAES(body.toString("UTF-8")));
    }

    static String md5(String s) {
        return CipherUtils.md5(s);
    }

    /** Registers a phone on the server with the SMS code it logs; returns the new session token. */
    static String registerOnServer(String phone, String password) throws Exception {
        assertEquals(0, php(null, "get_user_register_sms_code", "mobile", phone).getIntValue("err_code"));
        JSONObject answer = php(null, "submit_user_register", "mobile", phone, "password", md5(password),
                "sms_code", server().smsCode(phone), "nickname", "测试家长", "identity", "1");
        assertEquals(0, answer.getIntValue("err_code"));
        return answer.getJSONObject("data").getString("token");
    }

    /** Logs in on the server; the answer's err_code tells whether the password is right. */
    static JSONObject loginOnServer(String phone, String password) throws Exception {
        return php(null, "submit_user_login", "mobile", phone, "password", md5(password));
    }

    /** Puts a logged-in user into the app as LoginActivity leaves it (user, token). */
    static UserInfo logInApp(JSONObject loginAnswer) {
        UserInfo user = JSON.parseObject(loginAnswer.getJSONObject("data").toJSONString(), UserInfo.class);
        user.setStatus(UserStatus.Login);
        Utils.editTokn(RuntimeEnvironment.getApplication(), user.getToken());
        UserManager.getInstance().saveUser(user);
        return user;
    }

    /** A visitor with one local baby, as first-run onboarding of an old version left it. */
    static void visitorWithLocalBaby(String babyName) {
        UserInfo user = UserManager.getInstance().getUserInfo();
        user.setStatus(UserStatus.Visitor);
        user.setIdentity(Identity.MOM);
        BabyModel baby = new BabyModel();
        baby.setNickname(babyName);
        baby.setBirthday(1600000000L);
        baby.setGender(Gender.GIRL);
        baby.setPrimary_baby(1);
        ArrayList<BabyModel> babies = new ArrayList<BabyModel>();
        babies.add(baby);
        user.setBabies(babies);
        UserManager.getInstance().saveUser(user);
    }
}
