package cn.bramevan.bramevan.ui.activities.mine;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.follow;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.lastToast;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.tap;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.answerDialog;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.clickRow;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.launch;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.logIn;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.open;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.rowAction;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.serverFavourites;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.util.cache.UserHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Favourites of a visitor (kept on the device) and of a logged-in user (kept by the server). */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobsTest {

    /**
     * The table outlives each test instance, which is why setUp empties it.
     */
    private final MusicCollectionDao collections = new MusicCollectionDao();

    /**
     * Bound once for the whole class and released in unbindServices, not per test.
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
        FavDlTestSupport.fresh();
        // fresh clears FavoriteManger's list but not this table, so a visitor favourite from an
        // earlier test would otherwise still count.
        collections.deleteAll();
    }

    /** The listening history of whoever is using the app, holding the two audios. */
    private static ActivityController<ListenHistoryListActivity> history() throws Exception {
        // Both audios are written to the history before the activity starts, so its list has a row
        // for each when it first loads.
        MusicHistoryDao history = new MusicHistoryDao();
        for (AudioModel a : audios(1001, 1002)) {
            history.insert(a);
        }
        return launch(ListenHistoryListActivity.class);
    }

    private static ListView list(ActivityController<?> c) {
        // The history screen and the 收藏 screen both show their audios in R.id.songLv, so one
        // lookup serves both.
        return (ListView) c.get().findViewById(R.id.songLv);
    }

    /** A visitor's heart keeps the audio on the device, listed in 收藏; logging in hands it to the account. */
    @Test
    public void visitorFavouriteIsKeptLocallyAndHandedToTheAccountAtLogIn() throws Exception {
        ActivityController<ListenHistoryListActivity> history = history();
        // No logIn has run yet, so this heart is a visitor's and goes to the local table.
        rowAction(list(history), 1001, R.id.fav_layout);

        assertEquals(1, collections.getCount());
        assertEquals("小熊找月亮", collections.getSongs().get(0).getTitle());
        ActivityController<CollectionListActivity> favourites = launch(CollectionListActivity.class);
        assertEquals("小熊找月亮", titles(list(favourites)));

        // logIn only saves the user and token; the hand-over to the account is started by
        // UserHelper.onLogin.
        String token = logIn();
        UserHelper.onLogin(favourites.get());
        // The hand-over finishes after onLogin returns, so the test waits until the local table is
        // empty rather than checking at once.
        waitFor("handed to the account", () -> collections.getCount() == 0);
        assertEquals("1001", serverFavourites(token));
    }

    /**
     * A logged-in user's heart reaches the server and the audio is listed in 收藏; 管理 then
     * deletes the selected ones on the server.
     */
    @Test
    public void loggedInFavouritesReachTheServerAndAreDeletedTogether() throws Exception {
        // Logging in first makes both hearts go to the server.
        String token = logIn();
        ActivityController<ListenHistoryListActivity> history = history();
        rowAction(list(history), 1001, R.id.fav_layout);
        rowAction(list(history), 1002, R.id.fav_layout);
        // The adds finish after rowAction returns, so the test waits for FavoriteManger to hold
        // both. The server then answers newest first: 1002 before 1001.
        waitFor("both added", () -> FavoriteManger.getInstance().count() == 2);
        assertEquals("1002,1001", serverFavourites(token));
        // A logged-in user's hearts write nothing to the local table.
        assertEquals(0, collections.getCount());

        ActivityController<CollectionListActivity> favourites = launch(CollectionListActivity.class);
        // The screen lists 1001's title first, even though the server answers newest first.
        assertEquals("小熊找月亮,小熊的晚安吻", titles(list(favourites)));

        // rightBtn is 管理. open checks that MineMusicSelectActivity was started, then pauses and
        // stops 收藏 as the system would.
        tap(favourites.get(), R.id.rightBtn);
        ActivityController<MineMusicSelectActivity> select = open(favourites, MineMusicSelectActivity.class);
        // Once these two taps are done the server list is empty, which shows that both audios were
        // selected and deleted.
        tap(select.get(), R.id.backTv);
        tap(select.get(), R.id.rightBtn);
        // The screen finishes only after the server has answered, so finishing marks the end of
        // the delete.
        waitFor("the server answered and the screen closed", () -> select.get().isFinishing());
        assertEquals("", serverFavourites(token));
        assertEquals(0, FavoriteManger.getInstance().count());

        // Restarting 收藏 makes it reload; with nothing left, its no-data layout shows.
        FavDlTestSupport.back(select, favourites);
        assertEquals(View.VISIBLE, favourites.get().findViewById(R.id.nodataLy).getVisibility());
    }

    /** Rule: a heart on a favourite asks first; only 确定 takes it out. */
    @Test
    public void removingAFavouriteAsksFirst() throws Exception {
        ActivityController<ListenHistoryListActivity> history = history();
        rowAction(list(history), 1001, R.id.fav_layout);

        // 1001 is already a favourite from the tap above, so this tap is a removal and raises the
        // dialog.
        rowAction(list(history), 1001, R.id.fav_layout);
        // In commonDialog, positiveBtn is not 确定, so the favourite stays and the count is still 1.
        answerDialog("是否取消收藏该节目？", R.id.positiveBtn);
        assertEquals(1, collections.getCount());

        rowAction(list(history), 1001, R.id.fav_layout);
        // negativeBtn is the button labelled 确定, so the row is removed from the table and from
        // FavoriteManger.
        answerDialog("是否取消收藏该节目？", R.id.negativeBtn);
        assertEquals(0, collections.getCount());
        assertFalse(FavoriteManger.getInstance().isContains(1001L));
    }

    /** Rule: from 收藏, 下一首 after a free audio skips a paid-only one not bought (恐龙蛋的秘密). */
    @Test
    public void nextFromFavouritesSkipsAPaidOnlyAudio() throws Exception {
        // The list is set directly, without the server or the table, with the paid-only 1033
        // between the two free audios.
        FavoriteManger.getInstance().setAudios(audios(1001, 1033, 1002));
        ActivityController<CollectionListActivity> favourites = launch(CollectionListActivity.class);
        clickRow(list(favourites), 1001);
        MusicPlayerActivity player = follow(favourites.get(), MusicPlayerActivity.class);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());

        // The tap comes only once playback has started, so 下一首 acts on a playing list.
        tap(player, R.id.mediaNextIv);
        // The change of track happens asynchronously; the test waits until 1001 is no longer
        // current. The expected title is 1002's, so 1033 was skipped.
        waitFor("next", () -> PersistentPlayListWrapper.getInstance().getViewCurrentAudio().getId() != 1001L);
        assertEquals("小熊的晚安吻", PersistentPlayListWrapper.getInstance().getViewCurrentAudio().getTitle());
    }

    /**
     * Rule: 随机播放 in 收藏 leaves a paid-only audio out even when it is the first favourite;
     * with only such audio left it opens nothing.
     */
    @Test
    public void randomFromFavouritesLeavesPaidOnlyAudioOut() throws Exception {
        // 1033 comes first here, to check that being first does not keep it in.
        FavoriteManger.getInstance().setAudios(audios(1033, 1001, 1003, 1031));
        ActivityController<CollectionListActivity> favourites = launch(CollectionListActivity.class);
        // leftBtn is 随机播放.
        tap(favourites.get(), R.id.leftBtn);
        follow(favourites.get(), MusicPlayerActivity.class);
        StringBuilder played = new StringBuilder();
        for (AudioModel a : PersistentPlayListWrapper.getInstance().getAudios()) {
            played.append(a.getId()).append(' ');
        }
        // The playlist keeps the favourites' order without 1033; the trailing space comes from the
        // append above.
        assertEquals("1001 1003 1031 ", played.toString());

        // With only the paid-only audio left, 随机播放 starts no activity and shows a toast instead. A
        // new launch is needed because the screen reads the list when it starts.
        FavoriteManger.getInstance().setAudios(audios(1033));
        favourites = launch(CollectionListActivity.class);
        tap(favourites.get(), R.id.leftBtn);
        assertNull(shadowOf(favourites.get()).getNextStartedActivity());
        assertEquals("快给宝宝挑选些好节目听吧！", lastToast());
    }
}
