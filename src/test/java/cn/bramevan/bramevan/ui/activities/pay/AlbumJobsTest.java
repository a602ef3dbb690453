/*
 * Robolectric tests that open the paid-album, video-album and bought-albums screens, wait for the
 * server's answers, then check the list rows, the buy button, the pay popup and what the players
 * open and play. Player services are bound once for the whole class, and PlayerTestSupport.fresh()
 * runs before each test, which the assertions on an empty OPENED list and on playlist sizes rely
 * on. Helpers build pages from an intent with the album id and pay flag, poll the main looper with
 * waitFor until a view, popup or dialog appears, and reach list rows by offsetting past the header
 * views. Tests that need a user call logIn first, and the WeChat tests install the WeChat package
 * before opening the page.
 */
package cn.bramevan.bramevan.ui.activities.pay;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.lastToast;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.follow;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.idle;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.play;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.tap;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.media.VideoPlayView;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.mine.AlreadyBoughtAlbumActivity;
import cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport;
import cn.bramevan.bramevan.util.SharedPreferencesUtils;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.wxapi.WXPayEntryActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The album page, buying (the billing stand-ins answer unpaid), the video album and its player,
 * and bought albums, against the stand-in server, with the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /**
     * Binding per class keeps the same services alive across every test here, while per-test state
     * is reset in setUp.
     */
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
        PlayerTestSupport.fresh();
    }

    // ---- helpers

    private static <T extends Activity> T open(Class<T> cls, String albumId, String isPay) {
        // The page reads the album id and pay flag from these two extras; tests pass "pay" or
        // "free" as the flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("albumid", albumId);
        intent.putExtra("ispay", isPay);
        // setup() drives the activity through create, start and resume, but the album answer may
        // still be on its way; openLoaded waits for it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The album page once its album answer is shown (the bottom bar appears with it). */
    private static <T extends Activity> T openLoaded(Class<T> cls, String albumId, String isPay) throws Exception {
        T page = open(cls, albumId, isPay);
        // A failed load never shows the bar, so this wait times out with the album id in its
        // message, which is why the offline test uses open() instead.
        waitFor("album " + albumId, () -> page.findViewById(R.id.payinfo_bottom_layout).getVisibility() == View.VISIBLE);
        return page;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text a view shows (an ImageTextView holds it in a TextView inside). */
    private static String shownText(View v) {
        // Depth-first search that returns the first TextView's text found. A view that is neither
        // a TextView nor a group gives null, so does a group without one, e.g. a price view whose
        // first TextView child holds "19.9" returns that.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = shownText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Rows of the album list (the header is position 0). */
    private static int rows(ListView list) {
        // The adapter counts header views too; with one header and six adapter items this gives 5,
        // as the free album expects.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static View row(ListView list, int n) {
        // Row indexes skip the header: with one header, row 1 is adapter position 2.
        int position = n + list.getHeaderViewsCount();
        // A null convertView makes the adapter build a new row each call, so the returned view
        // reflects the adapter's current data rather than what is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(ListView list, int n) {
        int position = n + list.getHeaderViewsCount();
        // performItemClick reaches the list's item listener with the same position and id a real
        // tap would give; idle() then runs what the listener posted.
        list.performItemClick(row(list, n), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The app's pay result dialog showing the message, once it is up. */
    private static Dialog payResultShowing(String message) throws Exception {
        // The one-element array lets the lambda hand back the dialog it found, since a lambda
        // can't assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the newest dialog is checked, and only once it shows the content view with this
            // exact message; any other newest dialog keeps the wait polling.
            if (d != null && d.isShowing() && d.findViewById(R.id.dialog_contentTV) != null
                    && message.equals(text(d.getWindow().getDecorView(), R.id.dialog_contentTV))) {
                found[0] = d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    /** Logs the catalogue's parent in through the login screen. */
    private static void logIn() throws Exception {
        // Uses the catalogue's parent account typed into the real login screen, so the login
        // request goes through the app's own code.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userPhone_ed)).setText("13900000000");
        ((EditText) login.findViewById(R.id.pwd_ed)).setText("123456");
        tap(login, R.id.login_but);
        // Both conditions must hold: the user manager reports a login and the login screen has
        // finished, so later pages see the user.
        waitFor("logged in", () -> UserManager.getInstance().isLogin() && login.isFinishing());
    }

    /** Opens the pay popup from the page's buy button. */
    private static View payPopup(Activity page) throws Exception {
        // The popup may open only after an asynchronous step, so the newest popup of the
        // application is polled until one is showing.
        tap(page, R.id.payInfo_buy_btn);
        PopupWindow[] popup = new PopupWindow[1];
        waitFor("pay popup", () -> {
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup[0] != null && popup[0].isShowing();
        });
        // The content view is returned so tests can click pay_weixin or pay_zhifubao on it
        // directly.
        return popup[0].getContentView();
    }

    private static void installWeChat() {
        // Registers com.tencent.mm with Robolectric's package manager so the app's check for an
        // installed WeChat finds it.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    // ---- album page

    /** A free album opens through get_album_info_free, lists its audios and plays whole. */
    @Test
    public void freeAlbumListsItsAudiosAndPlays() throws Exception {
        PayAlbumActivity page = openLoaded(PayAlbumActivity.class, "101", "free");
        ListView list = (ListView) page.findViewById(R.id.payInfoLv);

        assertEquals("小熊晚安故事", text(page.getWindow().getDecorView(), R.id.classTitleTv));
        assertEquals(5, rows(list));
        assertEquals("小熊找月亮", text(row(list, 0), R.id.songNameTv));
        // A free album locks no rows.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.lock_iv_pay).getVisibility());
        assertEquals("立即播放", text(page.getWindow().getDecorView(), R.id.payInfo_buy_btn));

        // Tapping row 1 queues all five audios with the tapped one, id 1002, as current.
        clickRow(list, 1);
        MusicPlayerActivity player = follow(page, MusicPlayerActivity.class);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        assertEquals(5, PersistentPlayListWrapper.getInstance().getAudios().size());
        assertEquals(1002L, PersistentPlayListWrapper.getInstance().getViewCurrentAudio().getId());

        // a like in the player also reaches the album page, where no row's like was tapped
        tap(player, R.id.collectionIv);
        // The like is checked on the current audio; noEventHandlerFailed then confirms the album
        // page handled the resulting event without error.
        assertTrue(AudioHelper.Favorite.isFavorite(PersistentPlayListWrapper.getInstance().getViewCurrentAudio()));
        PlayerTestSupport.noEventHandlerFailed(PayAlbumActivity.class);
    }

    /** Rule: on a paid album not bought, locked audios don't play; a trial audio plays alone. */
    @Test
    public void unboughtPaidAlbumPlaysOnlyItsTrial() throws Exception {
        PayAlbumActivity page = openLoaded(PayAlbumActivity.class, "103", "pay");
        ListView list = (ListView) page.findViewById(R.id.payInfoLv);
        View root = page.getWindow().getDecorView();

        assertEquals("立即购买", text(root, R.id.payInfo_buy_btn));
        assertEquals("19.9", shownText(root.findViewById(R.id.payInfo_price)));
        // qumu_layout is tapped before the row checks, as it is again after reopening the album
        // below.
        tap(page, R.id.qumu_layout);
        assertEquals(4, rows(list));
        // Row 0 carries the trial icon and row 1 the lock.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.audition_iv_pay).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.lock_iv_pay).getVisibility());

        // A locked row only shows the toast: OPENED stays empty and nothing plays.
        clickRow(list, 1);
        assertEquals("该项目需要购买，才可正常收听", lastToast());
        assertTrue(PlayerTestSupport.OPENED.isEmpty());
        assertFalse(IMediaOpertion.operation.isPlaying());

        // Unlike the free album, the trial is queued alone: a playlist of one holding audio 1021.
        clickRow(list, 0);
        follow(page, MusicPlayerActivity.class);
        waitFor("trial playing", () -> IMediaOpertion.operation.isPlaying());
        assertEquals(1, PersistentPlayListWrapper.getInstance().getAudios().size());
        assertEquals(1021L, PersistentPlayListWrapper.getInstance().getViewCurrentAudio().getId());
    }

    /** Rule: off the network the album answer fails; the share button then opens nothing. */
    @Test
    public void shareBeforeTheAlbumIsLoadedOpensNothing() throws Exception {
        // network(-1) takes the device offline so the album request fails; open() plus idle() lets
        // the failure be handled without waiting for the bar.
        FavDlTestSupport.network(-1);
        PayAlbumActivity page = open(PayAlbumActivity.class, "103", "pay");
        idle();
        tap(page, R.id.shareIv);
        // No popup was ever shown, so the newest popup is null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Rule: the album list layout (activity_albums) shows its four buttons with their words. */
    @Test
    public void albumListButtonsShowTheirWords() {
        // A bare Activity hosts the layout, so only the XML's views are checked, without any page
        // logic.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(R.layout.activity_albums);
        // Sizes are read after idle() so the layout pass has run; a zero-size button fails with
        // its word as the message.
        idle();
        // Parallel arrays: ids[i] must show words[i].
        int[] ids = {R.id.leftBtn, R.id.rightBtn, R.id.btn_try_listen, R.id.btn_buy};
        String[] words = {"随机播放", "多选", "试听", "购买"};
        for (int i = 0; i < ids.length; i++) {
            View button = screen.findViewById(ids[i]);
            assertTrue(words[i], button.getWidth() > 0 && button.getHeight() > 0);
            assertEquals(words[i], shownText(button));
        }
    }

    // ---- buying

    /** Rule: a visitor who chooses a way to pay is sent to log in first; no order is made. */
    @Test
    public void visitorMustLogInBeforeBuying() throws Exception {
        // Account type "1" is what makes the current user a visitor here.
        UserManager.getInstance().getUserInfo().setAccount_type("1");
        installWeChat();
        PayAlbumActivity page = openLoaded(PayAlbumActivity.class, "103", "pay");

        payPopup(page).findViewById(R.id.pay_weixin).performClick();
        idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Null or empty both mean no order id was stored.
        assertTrue(SharedPreferencesUtils.getOrderID(page) == null || SharedPreferencesUtils.getOrderID(page).isEmpty());
    }

    /**
     * Logged in, the popup offers what get_album_pay_config enables (Alipay and WeChat); the
     * order is created, WeChat's stand-in answers unpaid, the result dialog says so and the album
     * stays locked. Alipay ends unpaid as well.
     */
    @Test
    public void buyingEndsUnpaidAndTheAlbumStaysLocked() throws Exception {
        // Logging in first lets the WeChat choice go on to create an order instead of opening
        // login.
        logIn();
        installWeChat();
        PayAlbumActivity page = openLoaded(PayAlbumActivity.class, "103", "pay");

        View popup = payPopup(page);
        assertEquals("19.9", shownText(popup.findViewById(R.id.pop_price)));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.pay_zhifubao).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.pay_weixin).getVisibility());
        popup.findViewById(R.id.pay_weixin).performClick();

        WXPayEntryActivity[] wx = new WXPayEntryActivity[1];
        // follow() throws AssertionError until the WeChat result screen has started, so each poll
        // retries it.
        waitFor("WeChat answer", () -> {
            try {
                wx[0] = follow(page, WXPayEntryActivity.class);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        // A non-empty stored order id shows the order was created before WeChat answered.
        assertFalse(SharedPreferencesUtils.getOrderID(page).isEmpty());
        assertTrue(wx[0].isFinishing());
        // Dismissing matters: otherwise the same dialog would satisfy the Alipay check below
        // without Alipay producing one.
        payResultShowing("支付结果:失败").dismiss();
        // Time is let pass after the dialog so a late change of state would reach the button
        // before it is read.
        play(1000);
        assertEquals("立即购买", text(page.getWindow().getDecorView(), R.id.payInfo_buy_btn));

        payPopup(page).findViewById(R.id.pay_zhifubao).performClick();
        payResultShowing("支付结果:失败");

        // Reopening reloads the album from the server, so the lock is checked beyond the first
        // page's memory.
        PayAlbumActivity again = openLoaded(PayAlbumActivity.class, "103", "pay");
        assertEquals("立即购买", text(again.getWindow().getDecorView(), R.id.payInfo_buy_btn));
        tap(again, R.id.qumu_layout);
        ListView list = (ListView) again.findViewById(R.id.payInfoLv);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.lock_iv_pay).getVisibility());
    }

    // ---- video album

    /** A video album lists its videos; a tapped video plays in the player with the album's list, then the next one. */
    @Test
    public void videoAlbumListsItsVideosAndOnePlays() throws Exception {
        PayAlbumVideoActivity page = openLoaded(PayAlbumVideoActivity.class, "201", "free");
        ListView list = (ListView) page.findViewById(R.id.payInfoLv);
        assertEquals(3, rows(list));
        assertEquals("小兔子乖乖（动画）", text(row(list, 1), R.id.videoName));

        // Row 1 is video 2002, the second of three.
        clickRow(list, 1);
        VerticalScreenPlayActivity player = follow(page, VerticalScreenPlayActivity.class);
        play(1000);
        // The player's first child in vertical_video_layout is expected to be its VideoPlayView;
        // another view type there fails this cast.
        VideoPlayView video = (VideoPlayView) ((ViewGroup) player.findViewById(R.id.vertical_video_layout)).getChildAt(0);
        assertNotNull(video);
        waitFor("video playing", video::isPlay);
        // The last entry of OPENED is the most recent media address opened, which must be video
        // 2002.
        assertTrue(PlayerTestSupport.OPENED.get(PlayerTestSupport.OPENED.size() - 1).contains("/media/video/2002"));
        assertEquals("小兔子乖乖（动画）", text(player.getWindow().getDecorView(), R.id.video_title_name));
        assertEquals("标清", text(player.getWindow().getDecorView(), R.id.video_quality_land));
        // a like in the player also reaches the album page
        tap(player, R.id.video_like_play);
        // The video's like is recorded in FavoriteManger by its id.
        assertTrue(FavoriteManger.getInstance().isContains(2002L));
        PlayerTestSupport.noEventHandlerFailed(PayAlbumVideoActivity.class);

        tap(player, R.id.video_next);
        // Next moves to 2003, the album's following row, so the album's list is the player's
        // queue.
        waitFor("next video", () -> PlayerTestSupport.OPENED.get(PlayerTestSupport.OPENED.size() - 1).contains("/media/video/2003"));
        assertEquals("找朋友（动画）", text(player.getWindow().getDecorView(), R.id.video_title_name));
    }

    // ---- bought albums

    /** Bought albums has the audio and video tabs, empty for a user who bought nothing. */
    @Test
    public void boughtAlbumsAreEmptyForAUserWhoBoughtNothing() throws Exception {
        // Bought albums are loaded for the logged-in user, so login comes first.
        logIn();
        AlreadyBoughtAlbumActivity bought = Robolectric.buildActivity(AlreadyBoughtAlbumActivity.class).setup().get();
        ViewPager pager = (ViewPager) bought.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("音频", pager.getAdapter().getPageTitle(0));
        assertEquals("视频", pager.getAdapter().getPageTitle(1));

        // The hint is looked up on each poll, since the tab's fragment views may not exist yet;
        // null means not yet inflated.
        waitFor("empty hint", () -> {
            View hint = bought.findViewById(R.id.nodata_layout);
            return hint != null && hint.getVisibility() == View.VISIBLE;
        });
        assertEquals("我是空空哒～\n听到好内容时，记得赶快购买哦！", text(bought.findViewById(R.id.nodata_layout), R.id.nodata_hintTv));
    }

    /** A load that failed offline is retried from the no-network view once online; the no-network view then goes. */
    @Test
    public void retryAfterNoNetworkLeavesTheNoNetworkView() throws Exception {
        // Login happens while online; only then is the network dropped, so only the bought-albums
        // load fails.
        logIn();
        FavDlTestSupport.network(-1);
        AlreadyBoughtAlbumActivity bought = Robolectric.buildActivity(AlreadyBoughtAlbumActivity.class).setup().get();
        // mFragments is read by reflection; index 0 is the audio tab, whose view holds the
        // no-network and empty views.
        View audio = ((List<Fragment>) PlayerTestSupport.getField(bought, "mFragments")).get(0).getView();
        waitFor("no network", () -> audio.findViewById(R.id.nonet_layout).getVisibility() == View.VISIBLE);

        // Wi-Fi is restored before the retry text is tapped, so the retried request can succeed.
        FavDlTestSupport.network(ConnectivityManager.TYPE_WIFI);
        audio.findViewById(R.id.request_tv).performClick();
        waitFor("empty hint", () -> audio.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        // After the retry the no-network view is gone and the list is visible alongside the empty
        // hint.
        assertEquals(View.GONE, audio.findViewById(R.id.nonet_layout).getVisibility());
        assertEquals(View.VISIBLE, audio.findViewById(R.id.category_lv).getVisibility());
    }
}
