/*
 * Fills in BabyInfoActivity's form and submits it. The next started screen must be HomeActivity,
 * UserManager must hold the baby with a server-given id and a signed-in user, and Home must show
 * the nickname. StartRun.freshStart starts the server, grants the start permissions and clears
 * statics before each test.
 */
package cn.bramevan.bramevan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoActivity;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.util.cache.UserManager;

/**
 * The first baby, entered in the form, goes to the server (submit_baby_add_v2) and comes
 * back into UserManager, which signs the visitor in; then Home opens with the baby's name.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstBabyTest {

    @Before
    public void setUp() throws Exception {
        StartRun.freshStart();
    }

    @Test
    public void theBabyEnteredReachesTheServerAndHomeOpens() throws Exception {
        Activity form = Robolectric.buildActivity(BabyInfoActivity.class).setup().get();
        EditText name = (EditText) form.findViewById(R.id.babyName_edit);
        TextView submit = (TextView) form.findViewById(R.id.submit_but);

        // Chooses girl and confirms the birthday picker, so the only field still missing is the
        // nickname.
        form.findViewById(R.id.girlImg).performClick();
        form.findViewById(R.id.babyBirthday_tv).performClick();
        // The birthday click has just opened this popup, so it is the latest one the application
        // shadow knows of.
        PopupWindow datePicker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        datePicker.getContentView().findViewById(R.id.submit_btn).performClick();
        assertFalse("no submit without a nickname", submit.isEnabled());

        name.setText("小明");
        // Setting the text alone enables submit, so the button follows changes to the nickname.
        assertTrue(submit.isEnabled());
        submit.performClick();

        // nextStarted idles the main looper in 100 ms steps for up to 8000 ms, because the
        // server's answer arrives on another thread. It returns null if no screen starts in that
        // time.
        Intent next = StartRun.nextStarted(8000);
        assertNotNull("the form moved on", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        BabyModel baby = UserManager.getInstance().findPrimaryBaby();
        assertEquals("小明", baby.getNickname());
        assertTrue("the server gave the baby its id", baby.getId() > 0);
        assertEquals(UserStatus.Login, UserManager.getInstance().getUserInfo().getStatus());
        assertTrue(UserManager.getInstance().getUserInfo().getUid() > 0);

        // Builds Home from the intent the form started, so it receives the same extras.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Runs main-looper work posted during setup, which is where the nickname gets set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("小明", ((TextView) home.findViewById(R.id.tv_baby_nick)).getText().toString());
    }
}
