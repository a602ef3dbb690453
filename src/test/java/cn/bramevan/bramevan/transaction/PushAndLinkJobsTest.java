/*
 * Checks how a tapped push and a deep link reach their target screens, with the player services
 * bound for the class and the guide marked as seen before each test. A push enters either through
 * the push SDK's tap handler or as the broadcast that pushTapped builds for
 * NotificationClickReceiver. A link enters as a VIEW intent resolved through the package manager.
 * Each test then follows the chain of started activities, StartActivity to HomeActivity to the
 * target, and reads the target's extras; push or link data that is waiting is checked in TCache
 * under push_data and scheme_data.
 */
package cn.bramevan.bramevan.transaction;

import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.launchHome;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.network.response.dto.PushModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoActivity;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.activities.common.StartActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport;
import cn.bramevan.bramevan.util.cache.TCache;

import com.quavanex.utils.JsonKitty;
import com.umeng.message.PushAgent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push (the notification's broadcast to NotificationClickReceiver) and a deep link (the
 * VIEW intent the system sends for a bramevan: link), and the receiver's rule for
 * a push that comes before the baby is entered.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinkJobsTest {

    private Application app;

    @BeforeClass
    public static void services() {
        PlayerTestSupport.bindRealServices();
    }

    @AfterClass
    public static void noServices() {
        PlayerTestSupport.unbindRealServices();
    }

    @Before
    public void setUp() throws Exception {
        // Only the guide is set up here; tests that need a baby call enterBaby() themselves, and
        // the last test deliberately leaves it out.
        HomeTestSupport.guideSeen();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the intent a tapped notification broadcasts: an explicit NotificationClickReceiver
     * intent with the PushModel under the extra "push". Id 9 and title 新故事 are fixed, so the
     * article test can check that the title reaches WebActivity.
     */
    private static Intent pushTapped(TargetType target, String raw) {
        PushModel push = new PushModel();
        push.setId(9);
        push.setTitle("新故事");
        push.setTargetVal(target);
        push.setTargetRaw(raw);
        return new Intent(RuntimeEnvironment.getApplication(), NotificationClickReceiver.class).putExtra("push", push);
    }

    /** The push SDK hands the tapped message to the handler the app registered at start. */
    @Test
    public void aPushTappedWithTheAppInFrontOpensItsTarget() throws Exception {
        // The baby is entered first; without a baby, the receiver keeps the push and shows a hint
        // instead, as the last test shows.
        HomeTestSupport.enterBaby();
        HomeActivity home = launchHome();
        PushAgent.getInstance(app).enable();
        // The JSON has targetVal 0 and targetRaw "104", which the assertions below expect to open
        // PayAlbumActivity with albumid "104" and ispay "pay".
        assertTrue(PushAgent.getInstance(app).tapNotification("{\"id\":9,\"title\":\"新故事\",\"targetVal\":0,\"targetRaw\":\"104\"}"));
        PlayerTestSupport.idle();
        Intent open = started(home, PayAlbumActivity.class);
        assertEquals("104", open.getStringExtra("albumid"));
        assertEquals("pay", open.getStringExtra("ispay"));
    }

    @Test
    public void aPushTappedInTheBackgroundIsKeptAndShownAfterTheStart() throws Exception {
        HomeTestSupport.enterBaby();
        // The broadcast is sent with no activity running, which is why started is given null to
        // find the StartActivity it launched.
        app.sendBroadcast(pushTapped(TargetType.Article, "301"));
        Intent start = started(null, StartActivity.class);
        // The application-wide isShowPushTip flag records that the push is being held until the
        // start screens have run.
        assertTrue(((AppApplication) app).isShowPushTip);

        // Each hop is built from the intent the previous screen started, so the push passes
        // through the splash and home screens to WebActivity.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        Intent home = started(splash, HomeActivity.class);
        HomeActivity shown = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        WebViewDataModel article = (WebViewDataModel) started(shown, WebActivity.class).getSerializableExtra("bean");
        // TargetType.Article with raw "301" becomes a WebViewDataModel with id 301 that carries
        // the push's title.
        assertEquals(301, article.id);
        assertEquals("新故事", article.title);
    }

    @Test
    public void aDeepLinkReachesItsTargetAfterHome() throws Exception {
        HomeTestSupport.enterBaby();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bramevan://open/album?id=103&title=%E4%B8%89%E5%AD%97%E7%BB%8F"));
        // Resolving through the package manager checks that the manifest sends the bramevan scheme
        // to StartActivity, instead of launching it by name.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(StartActivity.class.getName(), handler.activityInfo.name);
        link.setClassName(app, handler.activityInfo.name);

        StartActivity splash = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        Intent home = started(splash, HomeActivity.class);
        HomeActivity shown = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent open = started(shown, PayAlbumActivity.class);
        assertEquals("103", open.getStringExtra("albumid"));
        // scheme_data must be empty once the link has been routed, so a later launch does not open
        // it again.
        assertNull("a link is routed once", TCache.getInstance().get("scheme_data"));
    }

    @Test
    public void aPushTappedBeforeTheBabyIsEnteredIsKeptWithAHint() throws Exception {
        // The form is open before the broadcast arrives, and nothing may be started from it.
        BabyInfoActivity form = Robolectric.buildActivity(BabyInfoActivity.class).setup().get();
        app.sendBroadcast(pushTapped(TargetType.Album, "104"));
        PlayerTestSupport.idle();
        assertEquals("请先填写宝宝信息哦~", PlayerTestSupport.lastToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The held push is stored as JSON under push_data; parsing it back shows that the target
        // was kept.
        PushModel kept = JsonKitty.fromJson(TCache.getInstance().get("push_data"), PushModel.class);
        assertEquals("104", kept.getTargetRaw());
    }
}
