/*
 * Drives the player's outside controls in Robolectric, with the real player services bound once
 * for the class: the posted notification's remote view, the mini player on another screen, the
 * audio focus listener and a media button broadcast. Before each test, PlayerTestSupport.fresh()
 * runs, then a player is opened on audios 1001 and 1002 in CYCLE mode, and the test waits until
 * IMediaOpertion.operation reports playing, so every check begins with the first audio under way.
 * State is read back through the shared IMediaOpertion.operation and the PersistentPlayListWrapper
 * singleton. waitFor polls for changes that the services make asynchronously.
 */
package cn.bramevan.bramevan.transaction;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.follow;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.idle;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.openPlayer;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.tap;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.ui.activities.mine.ListenHistoryListActivity;
import cn.bramevan.bramevan.ui.view.MiniPlayerImageView;
import cn.bramevan.bramevan.util.cache.UserManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification and the mini player, audio focus and the headset keys. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlJobsTest {

    private Application app;
    private MusicPlayerActivity player;

    /**
     * Runs once for the whole class, so the bound services outlive each test; only fresh() in
     * setUp runs between tests.
     */
    @BeforeClass
    public static void bindServices() {
        PlayerTestSupport.bindRealServices();
    }

    /**
     * Undoes bindServices after the last test of the class.
     */
    @AfterClass
    public static void unbindServices() {
        PlayerTestSupport.unbindRealServices();
    }

    @Before
    public void setUp() throws Exception {
        // fresh() must come before openPlayer, so the player opens on whatever state fresh()
        // leaves.
        PlayerTestSupport.fresh();
        app = RuntimeEnvironment.getApplication();
        // Two audios make a skip observable: next moves from 小熊找月亮 (1001) to 小熊的晚安吻 (1002).
        player = openPlayer(audios(1001, 1002), AbstractPlayList.PlayMode.CYCLE);
        // Tests that pause, skip or read the focus listener assume playback has started, which
        // this wait guarantees.
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
    }

    /**
     * Inflates the last posted notification's content RemoteViews into a new FrameLayout, so each
     * call shows the notification as it stands now; the tests click views of the result to drive
     * the player. It only works while the notification is posted, because getNotification returns
     * null once it is cancelled.
     */
    private View notificationView() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1590452 is the id the player's notification is looked up under;
        // notificationCloseStopsAndRemovesIt queries the same id.
        Notification n = shadowOf(nm).getNotification(1590452);
        return n.contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Reads the title from the play list wrapper, not from a screen, so it also reflects skips
     * made from the notification or the headset.
     */
    private static String audioTitle() {
        return PersistentPlayListWrapper.getInstance().getViewCurrentAudio().getTitle();
    }

    /** The notification shows the audio and its buttons pause, resume and skip. */
    @Test
    public void notificationButtons() throws Exception {
        assertEquals("小熊找月亮", ((TextView) notificationView().findViewById(R.id.audioTv)).getText().toString());

        // The same play button toggles: the first click pauses, the second resumes.
        notificationView().findViewById(R.id.mediaPlayIv).performClick();
        waitFor("paused", () -> IMediaOpertion.operation.isPaused());
        notificationView().findViewById(R.id.mediaPlayIv).performClick();
        waitFor("resumed", () -> IMediaOpertion.operation.isPlaying());
        // In CYCLE mode, next moves from audio 1001 to 1002.
        notificationView().findViewById(R.id.mediaNextIv).performClick();
        waitFor("next", () -> "小熊的晚安吻".equals(audioTitle()));
        // A separate wait, because the play list changes before the notification is re-posted;
        // each poll re-inflates the view so it sees the newest notification.
        waitFor("notification follows", () -> "小熊的晚安吻".equals(
                ((TextView) notificationView().findViewById(R.id.audioTv)).getText().toString()));
    }

    /** The notification's close button stops playback and takes the notification away until an audio plays again. */
    @Test
    public void notificationCloseStopsAndRemovesIt() throws Exception {
        notificationView().findViewById(R.id.closeIv).performClick();
        waitFor("stopped", () -> !IMediaOpertion.operation.isPlaying());
        PlayerTestSupport.play(500);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(1590452));
        // A device keeps a foreground service's entry against cancel(): the service must leave the foreground.
        assertTrue(shadowOf(PlayerTestSupport.service()).isForegroundStopped());

        // Opening the player on another audio must post the notification again and return the
        // service to the foreground, so a close is not permanent.
        openPlayer(audios(1002), AbstractPlayList.PlayMode.CYCLE);
        waitFor("shown again", () -> shadowOf(nm).getNotification(1590452) != null);
        assertFalse(shadowOf(PlayerTestSupport.service()).isForegroundStopped());
    }

    /** The mini player of another screen turns while audio plays and reopens the player without restarting it. */
    @Test
    public void miniPlayerReopensThePlayer() throws Exception {
        // The history screen hosts a mini player; because it is built after setUp, playback is
        // already running when it is created.
        ListenHistoryListActivity screen = Robolectric.buildActivity(ListenHistoryListActivity.class).setup().get();
        idle();
        MiniPlayerImageView mini = (MiniPlayerImageView) screen.findViewById(R.id.miniPlayerIv);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.miniPlayerView).getVisibility());
        assertTrue(mini.isRunning());
        // OPENED is counted before the tap so the assertion after reopening can prove the audio
        // was not opened a second time.
        int opened = PlayerTestSupport.OPENED.size();

        tap(screen, R.id.miniPlayerView);
        MusicPlayerActivity player = follow(screen, MusicPlayerActivity.class);
        assertEquals("小熊找月亮", ((TextView) player.findViewById(R.id.classTitleTv)).getText().toString());
        assertTrue(IMediaOpertion.operation.isPlaying());
        assertEquals(opened, PlayerTestSupport.OPENED.size());

        // A pause made through the shared operation object must stop the mini player's animation
        // once the looper has run.
        IMediaOpertion.operation.pause();
        idle();
        assertFalse(mini.isRunning());
    }

    /** While playback is paused, a tap on the mini player reopens the player. */
    @Test
    public void pausedMiniPlayerReopensThePlayer() throws Exception {
        // The pause comes before the screen is built, so the mini player is created in the paused
        // state.
        IMediaOpertion.operation.pause();
        idle();
        ListenHistoryListActivity screen = Robolectric.buildActivity(ListenHistoryListActivity.class).setup().get();
        idle();
        tap(screen, R.id.miniPlayerView);
        follow(screen, MusicPlayerActivity.class);
        assertTrue(IMediaOpertion.operation.isPaused());
    }

    /** After 下一首, a logged-in user's mini player reopens the player on the audio playing, in the mode chosen. */
    @Test
    public void miniPlayerReopensOnTheAudioPlayingInItsMode() throws Exception {
        // The login status is set directly on the cached user, so no login screen is needed to
        // reach the logged-in case.
        UserManager.getInstance().getUserInfo().setStatus(UserStatus.Login);
        // One tap on playModeIv changes CYCLE to SINGLE_CYCLE, the mode asserted at the end.
        tap(player, R.id.playModeIv);
        tap(player, R.id.mediaNextIv);
        waitFor("next", () -> "小熊的晚安吻".equals(audioTitle()));
        ListenHistoryListActivity screen = Robolectric.buildActivity(ListenHistoryListActivity.class).setup().get();
        idle();

        tap(screen, R.id.miniPlayerView);
        follow(screen, MusicPlayerActivity.class);
        assertEquals("小熊的晚安吻", audioTitle());
        assertEquals(AbstractPlayList.PlayMode.SINGLE_CYCLE, PersistentPlayListWrapper.getInstance().getPlayMode());
    }

    /** Losing audio focus (a call, another app) pauses playback. */
    @Test
    public void audioFocusLossPauses() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The shadow records the player's own focus request, so calling its listener directly acts
        // as if the system had taken focus away.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(am).getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // idle() lets any work the listener posted to the main looper run before the state is
        // checked.
        idle();
        assertTrue(IMediaOpertion.operation.isPaused());
    }

    /** The headset's next key, delivered to the receiver the player registered, skips. */
    @Test
    public void headsetNextKeySkips() throws Exception {
        // The explicit component sends the broadcast straight to MediaButtonReceiver, and only a
        // single ACTION_UP next key is included, with no ACTION_DOWN before it.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, MediaButtonReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        app.sendBroadcast(key);
        waitFor("next", () -> "小熊的晚安吻".equals(audioTitle()));
        // The skip must also leave playback running, not only change the current audio.
        waitFor("playing again", () -> IMediaOpertion.operation.isPlaying());
    }
}
