package cn.bramevan.bramevan.ui.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Gender;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.util.BackgroundListener;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quavanex.utils.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the home tests share: a signed-in user with a baby (as the baby form leaves it), Home
 * launched against the stand-in server, its tabs, and taps on list rows and banner pages.
 * Needs PlayerTestSupport.bindRealServices() in the test class's @BeforeClass.
 */
public final class HomeTestSupport {

    /** What the app keeps in TCache across starts and the home tests read. */
    private static final String[] KEPT = {"push_data", "scheme_data", "bomb_show", "splash_screen_banner",
            "home_bomb_screen_idshowz", "know_bomb_screen_idshowz", "class_bomb_screen_idshowz",
            "shop_bomb_screen_idshowz", "home_bomb_screen_id", "know_bomb_screen_id", "class_bomb_screen_id",
            "shop_bomb_screen_id", "class_bomb_screen_idshowoo", "shop_bomb_screen_idshowoo"};

    private HomeTestSupport() {
    }

    /**
     * The app as after a start on which the user went through the guide (PlayerTestSupport.fresh,
     * then the version the guide was shown for), with no screen started.
     */
    public static void guideSeen() throws Exception {
        PlayerTestSupport.fresh();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.write(app, "preference_version", "version_name", Utils.getVersionName(app));
        PlayerTestSupport.setField(BackgroundListener.getInstance(), "startedCount", 0);
        for (String key : KEPT) {
            TCache.getInstance().remove(key);
        }
    }

    /** As guideSeen, and the user entered a baby. */
    public static void signedInWithBaby() throws Exception {
        guideSeen();
        enterBaby();
    }

    /** The state the baby form leaves: signed in, with a primary baby. */
    public static void enterBaby() {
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
    }

    public static HomeActivity launchHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PlayerTestSupport.idle();
        return home;
    }

    @SuppressWarnings("unchecked")
    public static <T> T tab(HomeActivity home, int index) throws Exception {
        return (T) ((List<BaseFragment>) PlayerTestSupport.getField(home, "fragments")).get(index);
    }

    /** Taps adapter row n of a recycler as a user does (scrolled into view first). */
    public static void tapRow(RecyclerView list, int n) {
        list.scrollToPosition(n);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
        assertNotNull("row " + n + " is laid out", holder);
        holder.itemView.performClick();
        PlayerTestSupport.idle();
    }

    /** Taps the page of the banner that is on screen. */
    public static void tapBanner(ConvenientBanner<?> banner) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                PlayerTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no banner page on screen");
    }

    /** Runs a layout pass of the window the view is in (as the next frame would). */
    public static void layout(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        PlayerTestSupport.idle();
    }

    /**
     * Waits, with the app's clock running, for the screen the app starts from the activity (or,
     * from is null, from the application), of the class expected.
     */
    public static Intent started(Activity from, Class<?> expected) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            PlayerTestSupport.idle();
            Intent next = from == null ? null : shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                assertEquals(expected.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + expected.getSimpleName() + " to start");
    }

    /** Lets the app run about ms of real and simulated time (answers of the server come meanwhile). */
    public static void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            PlayerTestSupport.idle();
            Thread.sleep(20);
        }
    }
}
