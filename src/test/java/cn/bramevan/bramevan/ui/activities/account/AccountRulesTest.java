/*
 * Robolectric tests of the checks the account screens make, both before a request is sent and when
 * the server answers. The services are bound once per class, and `freshApp()` gives each test a
 * first-start app. A test then drives a screen through the `launch`, `type` and `tap` helpers. It
 * waits for toasts or a started activity, because the HTTP answers arrive on other threads. It
 * checks the result in `UserManager`, in the activity stack, or in the server's own record of SMS
 * codes.
 */
package cn.bramevan.bramevan.ui.activities.account;

import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.freshApp;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.lastToast;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.launch;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.logInApp;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.loginOnServer;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.newPhone;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.nextStarted;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.registerOnServer;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.server;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.tap;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.type;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.waitFor;
import static cn.bramevan.bramevan.ui.activities.account.AccountTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.bean.enums.Gender;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The checks the account screens make, before sending or on the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Bound once for the whole class, because `freshApp()` in `setUp` expects `MediaService` to be
     * bindable already.
     */
    @BeforeClass
    public static void bindServices() {
        PlayerTestSupport.bindRealServices();
    }

    @AfterClass
    public static void unbindServices() {
        PlayerTestSupport.unbindRealServices();
    }

    /**
     * Each test starts from a first-start app, so a user, token or screen left by an earlier test
     * cannot change the result.
     */
    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /** Rule: the baby the older version kept moves to the new store as the primary one, a boy as a boy. */
    @Test
    public void aBabyOfTheOlderVersionMovesOverWithItsGender() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the session store leaves the older version's baby preferences as the only saved
        // data, so the baby found after `freshUser()` can only have come from them.
        app.getSharedPreferences("SESSION_USER", Context.MODE_PRIVATE).edit().clear().commit();
        // The older store keeps the gender as a display label rather than an enum name; the
        // assertion checks that this label becomes `Gender.BOY`.
        app.getSharedPreferences("preference_baby", Context.MODE_PRIVATE).edit()
                .putString("baby_nick", "大宝").putString("baby_sex", "小王子").commit();
        PlayerTestSupport.freshUser();
        assertEquals(Gender.BOY, UserManager.getInstance().findPrimaryBaby().getGender());
    }

    /** The registration code screen, opened from the login screen. */
    private static VerificationCodeActivity codeScreen(String phone) {
        // The screen is reached as a user reaches it. `nextStarted` checks that the registration
        // link started `VerificationCodeActivity`, and that same intent launches it, so any extras
        // the login screen put in are kept.
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.registered_Tv);
        VerificationCodeActivity code = launch(VerificationCodeActivity.class,
                nextStarted(login, VerificationCodeActivity.class));
        type(code, R.id.userPhone_ed, phone);
        return code;
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // A number no other test used, so registering it cannot fail as already registered.
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.userPhone_ed, phone);
        // Differs from the registered password only in its last character, so only the server can
        // reject it; the login screen must stay open with no user logged in.
        type(login, R.id.pwd_ed, "abc124");
        tap(login, R.id.login_but);
        waitForToast("手机号或密码错误");
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aShortPasswordKeepsLogInDisabled() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.userPhone_ed, newPhone());
        // Checked through `isClickable` and not through `tap()`, because `tap()` asserts
        // clickability and would fail here. Five characters keep the button off and six turn it
        // on.
        type(login, R.id.pwd_ed, "abc12");
        assertFalse(login.findViewById(R.id.login_but).isClickable());
        type(login, R.id.pwd_ed, "abc123");
        assertTrue(login.findViewById(R.id.login_but).isClickable());
    }

    @Test
    public void anInvalidPhoneNumberGetsNoCode() {
        // Eleven digits but not a valid mobile prefix. It is refused on the screen, so the toast
        // is read at once without waiting, and the server holds no code for the number.
        VerificationCodeActivity code = codeScreen("12345678901");
        tap(code, R.id.get_code_but);
        assertEquals("请输入正确的手机号！", lastToast());
        assertNull(server().smsCode("12345678901"));
    }

    @Test
    public void aRegisteredPhoneGetsNoRegistrationCode() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        VerificationCodeActivity code = codeScreen(phone);
        tap(code, R.id.get_code_but);
        // The refusal comes from the server, so the test waits for it; afterwards the server holds
        // no code for the phone.
        waitForToast("您的手机已注册！");
        assertNull(server().smsCode(phone));
    }

    @Test
    public void aWrongSmsCodeKeepsTheCodeScreen() throws Exception {
        String phone = newPhone();
        VerificationCodeActivity code = codeScreen(phone);
        tap(code, R.id.get_code_but);
        waitForToast("验证码发送成功！");
        String real = server().smsCode(phone);
        // Builds a wrong code of the same length by changing only the last digit: "4821" becomes
        // "4820", and "4820" becomes "4821".
        char last = real.charAt(real.length() - 1);
        type(code, R.id.code_ed, real.substring(0, real.length() - 1) + (last == '0' ? '1' : '0'));
        tap(code, R.id.next_step_but);
        waitForToast("您输入的验证码有误，请重新输入！");
        assertFalse(code.isFinishing());
        // No next screen was started, so the wrong code did not let registration continue.
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void mismatchedPasswordsAreNotSent() {
        // The password screen is launched directly with a phone and an SMS code in its intent, so
        // no earlier step is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class)
                .putExtra("phone", newPhone()).putExtra("sms_code", "123456");
        ChangePwdActivity change = launch(ChangePwdActivity.class, intent);
        type(change, R.id.newpwd_ed, "abc123");
        type(change, R.id.newpwd_ed2, "abc124");
        tap(change, R.id.change_but);
        assertEquals("密码不一致", lastToast());
        // No dialog was opened after the refusal.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** err_code 1003 (session no longer valid) wipes the local user and restarts onboarding. */
    @Test
    public void anExpiredSessionWipesTheLocalUser() throws Exception {
        String phone = newPhone();
        registerOnServer(phone, "abc123");
        logInApp(loginOnServer(phone, "abc123"));
        // The token is replaced with one the server does not know, so the next request gets
        // `err_code` 1003.
        Utils.editTokn(RuntimeEnvironment.getApplication(), "expired");
        UserInfoUpdateActivity edit = launch(UserInfoUpdateActivity.class);
        type(edit, R.id.userNameEdit, "新昵称");
        tap(edit, R.id.submitTv);
        // A one-element array lets the anonymous `Callable` hand the found intent out, since it
        // can only capture final locals.
        final Intent[] next = new Intent[1];
        waitFor("onboarding opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Read from the application's shadow, so an activity started from any context is
                // seen.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // After the wipe the user is back to the initial status with id -1, and onboarding starts
        // at `BabyInfoActivity`.
        assertEquals(UserStatus.Init, UserManager.getInstance().getUserInfo().getStatus());
        assertEquals(-1, UserManager.getInstance().getUserInfo().getId());
        assertEquals(BabyInfoActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
