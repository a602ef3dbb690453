/*
 * Runs the account screens end to end in Robolectric against the test server reached through
 * AccountTestSupport, with the player services bound for the class and freshApp() before each
 * test. NATIVE graphics mode makes Bitmap drawing and PNG compression real, which pickFromAlbum
 * needs for its photo. Each test uses a number from newPhone(), sets up accounts either directly
 * on the server (registerOnServer, loginOnServer, php) or through the screens, and moves between
 * screens by launching each activity from the intent the previous one started (nextStarted).
 * Results are checked both in the app's cached UserManager state and by asking the server again,
 * so a change made only locally fails the test.
 */
package cn.bramevan.bramevan.ui.activities.account;

import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.answerDialog;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.freshApp;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.launch;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.logInApp;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.loginOnServer;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.newPhone;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.nextStarted;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.php;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.registerOnServer;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.server;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.tap;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.tapText;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.text;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.type;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.visitorWithLocalBaby;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.waitFor;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.activities.common.SelectPictureActivity;
import cn.bramevan.bramevan.ui.activities.setting.SettingsActivity;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The account screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    @BeforeClass
    public static void bindServices() {
        PlayerTestSupport.bindRealServices();
    }

    @AfterClass
    public static void unbindServices() {
        PlayerTestSupport.unbindRealServices();
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts from freshApp(), so accounts, babies and favourites from earlier tests
        // are not visible in the app.
        freshApp();
    }

    /** A visitor logs in; the local baby goes to the account and the local favourites are merged. */
    @Test
    public void logInSyncsTheLocalBabyAndFavourites() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        // The visitor has a local baby 小豆, and below a local favourite is added; both should move
        // to the account when the visitor logs in.
        visitorWithLocalBaby("小豆");
        AudioModel song = new AudioModel();
        song.setId(1001);
        song.setTitle("小熊找月亮");
        song.setUrl("http://127.0.0.1/media/1001.mp3");
        new MusicCollectionDao().insert(song);

        final LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.userPhone_ed, phone);
        type(login, R.id.pwd_ed, "abc123");
        // The remember-password box starts checked; the user_phone saved in user_pwd is asserted
        // with it in that state.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_pwd)).isChecked());
        tap(login, R.id.login_but);
        // "是否合并本地数据至当前账号？": 是 is the positive button
        answerDialog("是否合并本地数据至当前账号？", R.id.positiveBtn);
        // Login ends by starting HomeActivity and finishing the login screen.
        nextStarted(login, HomeActivity.class);
        assertTrue(login.isFinishing());

        UserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals(UserStatus.Login, user.getStatus());
        assertEquals("小豆", UserManager.getInstance().findPrimaryBaby().getNickname());
        assertNotNull(Utils.getYouZan(login));
        assertEquals(phone, login.getSharedPreferences("user_pwd", Context.MODE_PRIVATE).getString("user_phone", null));
        // The upload is asynchronous; the local favourites table reaches a count of 0 once the
        // merge is done, so the test polls for that.
        waitFor("favourites uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new MusicCollectionDao().getCount() == 0;
            }
        });
        String token = Utils.getTokn(login);
        // A page_size of 1000 fetches every favourite in a single page; the first item should be
        // the uploaded audio 1001.
        JSONArray favourites = php(token, "get_favourite_audio", "page", 1, "page_size", 1000)
                .getJSONObject("data").getJSONArray("list");
        assertEquals(1001, favourites.getJSONObject(0).getIntValue("id"));
        // A fresh server login shows that the baby reached the account itself, not only the local
        // cache.
        JSONArray babies = loginOnServer(phone, "abc123").getJSONObject("data").getJSONArray("babies");
        assertEquals("小豆", babies.getJSONObject(0).getString("nickname"));
    }

    /** A new user registers a phone with the SMS code the server logged, then adds a baby. */
    @Test
    public void registerWithTheSmsCode() throws Exception {
        String phone = newPhone();
        LoginActivity login = launch(LoginActivity.class);
        // The register link reuses VerificationCodeActivity; its title (手机注册 here, 找回密码 in the
        // reset test) tells the two flows apart.
        tap(login, R.id.registered_Tv);
        final VerificationCodeActivity code = launch(VerificationCodeActivity.class,
                nextStarted(login, VerificationCodeActivity.class));
        assertEquals("手机注册", text(code, R.id.classTitleTv));
        type(code, R.id.userPhone_ed, phone);
        tap(code, R.id.get_code_but);
        waitForToast("验证码发送成功！");
        // After a successful send, the button shows a countdown that starts with 重新发送(.
        assertTrue(text(code, R.id.get_code_but).startsWith("重新发送("));
        // server().smsCode(phone) reads the code the server issued for this phone, so the test can
        // type it without an SMS.
        type(code, R.id.code_ed, server().smsCode(phone));
        tap(code, R.id.next_step_but);
        // The code screen finishing is the sign that the code check has completed.
        waitFor("code checked", finishing(code));

        final RegisterActivity register = launch(RegisterActivity.class, nextStarted(code, RegisterActivity.class));
        // Opening the agreement leaves the register screen running, and the test goes on typing
        // into it.
        tap(register, R.id.agreementTv);
        ProtocolActivity protocol = launch(ProtocolActivity.class, nextStarted(register, ProtocolActivity.class));
        assertEquals("用户注册协议", text(protocol, R.id.classTitleTv));
        // momLl picks the mom role, which the server stores as identity 0, as asserted at the end.
        tap(register, R.id.momLl);
        type(register, R.id.usernick_ed, "豆豆妈");
        type(register, R.id.userpwd_ed, "abc123");
        tap(register, R.id.submit_re);
        waitFor("registered", finishing(register));

        Intent babyInfo = nextStarted(register, BabyInfoActivity.class);
        // Registration hands over to BabyInfoActivity with success=true and a logged-in user.
        assertTrue(babyInfo.getBooleanExtra("success", false));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("豆豆妈", UserManager.getInstance().getUserInfo().getNickname());
        JSONObject account = loginOnServer(phone, "abc123");
        assertEquals(0, account.getIntValue("err_code"));
        assertEquals(0, account.getJSONObject("data").getIntValue("identity"));
    }

    /** A forgotten password is reset with an SMS code; the old one stops working. */
    @Test
    public void resetAForgottenPassword() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.forget_pwd_Tv);
        final VerificationCodeActivity code = launch(VerificationCodeActivity.class,
                nextStarted(login, VerificationCodeActivity.class));
        assertEquals("找回密码", text(code, R.id.classTitleTv));
        type(code, R.id.userPhone_ed, phone);
        tap(code, R.id.get_code_but);
        waitForToast("验证码发送成功！");
        type(code, R.id.code_ed, server().smsCode(phone));
        tap(code, R.id.next_step_but);
        waitFor("code checked", finishing(code));

        ChangePwdActivity change = launch(ChangePwdActivity.class, nextStarted(code, ChangePwdActivity.class));
        type(change, R.id.newpwd_ed, "xyz789");
        type(change, R.id.newpwd_ed2, "xyz789");
        tap(change, R.id.change_but);
        // In these tests negativeBtn confirms the dialog; only the merge dialog on login is
        // confirmed with positiveBtn.
        answerDialog("修改密码成功", R.id.negativeBtn);
        // back on the login screen that started the reset, not on a second one
        assertTrue(change.isFinishing());
        // No new login screen is started; the finished change screen returns to the existing one.
        assertNull(shadowOf(change).getNextStartedActivity());

        // The new password gives err_code 0, and the old one is refused with 401.
        assertEquals(0, loginOnServer(phone, "xyz789").getIntValue("err_code"));
        assertEquals(401, loginOnServer(phone, "abc123").getIntValue("err_code"));
    }

    /** Log out in the settings (the server ends the session), then the long-press reset. */
    @Test
    public void logOutAndReset() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        // logInApp installs the server's login response in the app without the login screen; the
        // token is kept to query the server after logout.
        String token = logInApp(loginOnServer(phone, "abc123")).getToken();

        final SettingsActivity settings = launch(SettingsActivity.class);
        assertEquals("注销登录", text(settings, R.id.loginTv));
        tap(settings, R.id.loginTv);
        answerDialog("是否退出登录？", R.id.negativeBtn);
        waitFor("logged out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserManager.getInstance().isLogin();
            }
        });
        assertEquals("登录", text(settings, R.id.loginTv));
        // After logout the cached user has id -1.
        assertEquals(-1, UserManager.getInstance().getUserInfo().getId());
        // err_code 1003 for the old token shows the server ended the session, not just the app.
        assertEquals(1003, php(token, "get_user_info").getIntValue("err_code"));

        // A long press on longBtn resets the user to Init with no babies and opens
        // BabyInfoActivity.
        settings.findViewById(R.id.longBtn).performLongClick();
        nextStarted(settings, BabyInfoActivity.class);
        assertEquals(UserStatus.Init, UserManager.getInstance().getUserInfo().getStatus());
        assertTrue(UserManager.getInstance().getUserInfo().getBabies().isEmpty());
    }

    /** Edit the parent (nickname, mom/dad, avatar), edit a baby, add a second, switch, delete. */
    @Test
    public void editTheParentAndTheBabies() throws Exception {
        String phone = newPhone();
        // The token from registration is used to add a first baby on the server before the app
        // logs in, so the info screen starts with one baby. The birthday is 1500000000 in seconds,
        // and primaryBaby "1" makes that baby the current one.
        String token = registerOnServer(phone, "abc123");
        php(token, "submit_baby_add_v2", "nickname", "大宝", "birthday", 1500000000L, "gender", "1",
                "primaryBaby", "1", "file", "");
        logInApp(loginOnServer(phone, "abc123"));

        // The screen is kept as a controller so pause().resume() can refresh it after each child
        // screen returns.
        ActivityController<UserInfoActivity> infoScreen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = infoScreen.get();
        View first = info.findViewById(R.id.firstBabyLayout);
        assertEquals("大宝", ((TextView) first.findViewById(R.id.babyNameTv)).getText().toString());

        // the parent: mom instead of dad, a new nickname and an avatar from the album
        tap(info, R.id.babyinfoupdate_null);
        final UserInfoUpdateActivity parent = launch(UserInfoUpdateActivity.class,
                nextStarted(info, UserInfoUpdateActivity.class));
        tap(parent, R.id.userRoleLayout);
        // Choosing 俏妈 from the role list fills roleEdit; the server stores this choice as identity
        // 0.
        tapText(parent, "俏妈");
        assertEquals("俏妈", text(parent, R.id.roleEdit));
        type(parent, R.id.userNameEdit, "大宝妈");
        pickFromAlbum(parent);
        tap(parent, R.id.submitTv);
        waitFor("profile saved", finishing(parent));
        JSONObject account = loginOnServer(phone, "abc123").getJSONObject("data");
        assertEquals("大宝妈", account.getString("nickname"));
        assertEquals(0, account.getIntValue("identity"));
        // A portrait path containing /uploads/ shows that the picked avatar was uploaded, not only
        // shown.
        assertTrue(account.getString("portrait").contains("/uploads/"));

        // edit the baby's name: the birthday (kept in seconds) is unchanged, so the play list stays
        PlayListDataConfiguration playing = new PlayListDataConfiguration.Builder()
                .setAudios(PlayerTestSupport.audios(1001)).build();
        // The play list is set before the edit, so assertSame can prove the edit left this very
        // configuration in place.
        PersistentPlayListWrapper.getInstance().setPlayListDataConfiguration(playing);
        first.findViewById(R.id.editorBabyInfoBtn).performClick();
        final BabyInfoUpdateActivity edit = launch(BabyInfoUpdateActivity.class,
                nextStarted(info, BabyInfoUpdateActivity.class));
        // Delete is disabled while this baby is the current one; later, once the second baby is
        // current, the same button deletes it.
        assertFalse(edit.findViewById(R.id.deleteBtn).isEnabled());
        type(edit, R.id.babyNameEdit, "大宝贝");
        tap(edit, R.id.submitTv);
        waitFor("baby saved", finishing(edit));
        assertEquals("大宝贝", UserManager.getInstance().findPrimaryBaby().getNickname());
        // assertSame, not assertEquals: even an equal rebuilt configuration would fail here.
        assertSame(playing, PersistentPlayListWrapper.getInstance().getPlayListDataConfiguration());

        // add a second baby
        infoScreen.pause().resume();
        // The resume just above refreshed the info screen after the edit, before a baby is added.
        tap(info, R.id.addBabyIv);
        final BabyInfoActivity add = launch(BabyInfoActivity.class, nextStarted(info, BabyInfoActivity.class));
        type(add, R.id.babyName_edit, "二宝");
        tap(add, R.id.girlTxt);
        ((TextView) add.findViewById(R.id.babyBirthday_tv)).setText("2022年03月04日");
        // The birthday is set directly on the text view, skipping the date picker, in the same 年月日
        // form the screen shows.
        tap(add, R.id.submit_but);
        // The add is asynchronous; the cached list reaching 2 babies marks its end.
        waitFor("second baby added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getInstance().getUserInfo().getBabies().size() == 2;
            }
        });
        // Adding a baby ends on HomeActivity.
        nextStarted(add, HomeActivity.class);

        // make the second baby the current one
        infoScreen.pause().resume();
        // The second layout is only shown after the resume refreshes the screen with two babies.
        View second = info.findViewById(R.id.secondBabyLayout);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("二宝", ((TextView) second.findViewById(R.id.babyNameTv)).getText().toString());
        second.findViewById(R.id.checkBabyTv).performClick();
        answerDialog("是否进行切换操作？", R.id.negativeBtn);
        final TextView secondCheck = (TextView) second.findViewById(R.id.checkBabyTv);
        // The switch is done once the second baby's label reads 已启用; the first then reads 启用.
        waitFor("switched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已启用".equals(secondCheck.getText().toString());
            }
        });
        assertEquals("二宝", UserManager.getInstance().findPrimaryBaby().getNickname());
        assertEquals("启用", ((TextView) first.findViewById(R.id.checkBabyTv)).getText().toString());

        // delete the first one, no longer the current baby
        first.findViewById(R.id.editorBabyInfoBtn).performClick();
        final BabyInfoUpdateActivity delete = launch(BabyInfoUpdateActivity.class,
                nextStarted(info, BabyInfoUpdateActivity.class));
        tap(delete, R.id.deleteBtn);
        answerDialog("是否进行删除操作？", R.id.negativeBtn);
        waitFor("baby deleted", finishing(delete));
        // The server must agree: one baby left, 二宝, flagged primary_baby 1.
        assertEquals(1, UserManager.getInstance().getUserInfo().getBabies().size());
        JSONArray babies = loginOnServer(phone, "abc123").getJSONObject("data").getJSONArray("babies");
        assertEquals(1, babies.size());
        assertEquals("二宝", babies.getJSONObject(0).getString("nickname"));
        assertEquals(1, babies.getJSONObject(0).getIntValue("primary_baby"));
    }

    /** Rule: a picture picked and then a second pick cancelled is still the one saved. */
    @Test
    public void aCancelledSecondPickKeepsThePickedAvatar() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        logInApp(loginOnServer(phone, "abc123"));
        UserInfoUpdateActivity parent = launch(UserInfoUpdateActivity.class);
        pickFromAlbum(parent);
        // The second pick opens the picker again and is cancelled, which must not clear the photo
        // picked before.
        tap(parent, R.id.userAvatarLayout);
        SelectPictureActivity again = launch(SelectPictureActivity.class,
                nextStarted(parent, SelectPictureActivity.class));
        tapText(again, "取消");
        // idleFor advances the main looper 300 ms, so delayed work posted by the cancel runs
        // before the submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(parent, R.id.submitTv);
        waitFor("profile saved", finishing(parent));
        JSONObject account = loginOnServer(phone, "abc123").getJSONObject("data");
        assertTrue(account.getString("portrait").contains("/uploads/"));
    }

    /** Rule: a too-short nickname is refused even when a new avatar is waiting to be sent. */
    @Test
    public void aTooShortNicknameIsRefusedWithANewAvatar() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        logInApp(loginOnServer(phone, "abc123"));
        String before = loginOnServer(phone, "abc123").getJSONObject("data").getString("nickname");
        UserInfoUpdateActivity parent = launch(UserInfoUpdateActivity.class);
        pickFromAlbum(parent);
        // A one-character nickname fails the format check even though an avatar is waiting to be
        // uploaded.
        type(parent, R.id.userNameEdit, "宝");
        tap(parent, R.id.submitTv);
        waitForToast("请输入正确的昵称格式！");
        // For 1.5 s the main looper is drained every 20 ms, so an upload or save already under way
        // would have time to finish before the checks below.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(parent.isFinishing());
        // The server's nickname is unchanged from the value read before the edit.
        assertEquals(before, loginOnServer(phone, "abc123").getJSONObject("data").getString("nickname"));
    }

    /**
     * Opens the picker from userAvatarLayout, chooses the album option, checks that an ACTION_PICK
     * was started for a result, then answers it with a 64x48 PNG written to the cache directory.
     * The result is delivered to the picker, and the callers' checks on the uploaded portrait
     * depend on the picker passing it back to the screen.
     */
    private static void pickFromAlbum(Activity screen) throws Exception {
        tap(screen, R.id.userAvatarLayout);
        SelectPictureActivity picker = launch(SelectPictureActivity.class,
                nextStarted(screen, SelectPictureActivity.class));
        tapText(picker, "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4CAF50);
        FileOutputStream out = new FileOutputStream(photo);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * Turns isFinishing into a poll condition for waitFor; the parameter is final so that the
     * anonymous class can capture it.
     */
    private static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }
}
