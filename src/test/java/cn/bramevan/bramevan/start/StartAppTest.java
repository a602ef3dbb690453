package cn.bramevan.bramevan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Gender;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.ui.activities.common.GuideActivity;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.activities.common.StartActivity;
import cn.bramevan.bramevan.util.cache.UserManager;

/**
 * The splash routes a first start to the guide, a later start of a user with a baby to Home
 * (after the splash ad the first start fetched and stored, decoded as on a device).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Before
    public void setUp() throws Exception {
        StartRun.freshStart();
    }

    @Test
    public void firstStartShowsTheGuideAndALaterOneGoesHome() throws Exception {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        Intent first = StartRun.nextStarted(6000);
        assertNotNull("the splash moved on", first);
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());

        // the user the baby form leaves behind: signed in with a primary baby
        UserInfo user = UserManager.getInstance().getUserInfo();
        user.setStatus(UserStatus.Login);
        user.setBabies(new ArrayList<BabyModel>());
        BabyModel baby = new BabyModel();
        baby.setId(7);
        baby.setNickname("小明");
        baby.setGender(Gender.BOY);
        baby.setBirthday(System.currentTimeMillis() / 1000 - 400L * 24 * 3600);
        baby.setPrimary_baby(1);
        UserManager.getInstance().updateBaby(baby);
        splash.pause().stop().destroy();
        StartRun.newProcess();

        Robolectric.buildActivity(StartActivity.class).setup();
        Intent later = StartRun.nextStarted(6000);
        assertNotNull("the splash moved on", later);
        assertEquals(HomeActivity.class.getName(), later.getComponent().getClassName());
    }
}
