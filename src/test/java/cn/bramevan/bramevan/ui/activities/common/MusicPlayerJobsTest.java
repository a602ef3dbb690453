/*
 * Robolectric tests that drive MusicPlayerActivity over a list built by audios() and check three
 * things against each other: the on-screen texts, the state reported by IMediaOpertion.operation,
 * and the index and mode held by PersistentPlayListWrapper. Services are bound once for the whole
 * class and released after it. Each test starts from fresh() and then opens the player through
 * PlayerTestSupport.openPlayer. play(ms) moves playback forward before each timing assertion; for
 * example, play(2000) makes the clock read 00:02 against a 00:10 duration.
 */
package cn.bramevan.bramevan.ui.activities.common;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.play;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.tap;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.lastToast;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.cache.TCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The player screen and the rules the player rests on (auto-next at the end of an item). */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerJobsTest {

    /**
     * Runs once before every test in the class and is paired with unbindServices, so all tests
     * share the same bound services.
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
        // Called before each test, so the index and mode asserted below come from the list and
        // mode that the test itself passes to open.
        PlayerTestSupport.fresh();
    }

    private static MusicPlayerActivity open(List<AudioModel> list, AbstractPlayList.PlayMode mode) {
        // Delegates to PlayerTestSupport.openPlayer, which receives both the play list and the
        // starting play mode.
        return PlayerTestSupport.openPlayer(list, mode);
    }

    private static String text(MusicPlayerActivity a, int id) {
        // Casts the view to TextView, so an id that is missing or does not name a TextView throws
        // here instead of failing an assertion.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An album list plays in the player screen; position advances; pause, resume, next, mode. */
    @Test
    public void playPauseNextAndMode() throws Exception {
        // Three items in CYCLE mode, so that next has a second item to move to.
        List<AudioModel> list = audios(1001, 1002, 1003);
        final MusicPlayerActivity player = open(list, AbstractPlayList.PlayMode.CYCLE);

        // Timing assertions only mean something once the player reports playing, so the test waits
        // for that first.
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        assertEquals("小熊找月亮", text(player, R.id.classTitleTv));
        // Advancing 2000 ms shows as 00:02 in mm:ss, and the item's length shows as 00:10.
        play(2000);
        assertEquals("00:02", text(player, R.id.current_time_tv));
        assertEquals("00:10", text(player, R.id.duration_tv));

        // The first tap on the play button pauses playback.
        tap(player, R.id.mediaPlayIv);
        assertTrue(IMediaOpertion.operation.isPaused());
        // While paused, 1000 more ms leave the clock at 00:02, which shows the position does not
        // move during a pause.
        play(1000);
        assertEquals("00:02", text(player, R.id.current_time_tv));
        tap(player, R.id.mediaPlayIv);
        // Both flags are checked because "playing" alone could still be true while paused.
        waitFor("resumed", () -> IMediaOpertion.operation.isPlaying() && !IMediaOpertion.operation.isPaused());

        // Next in CYCLE mode moves from index 0 to index 1; the check waits for the second title
        // before reading the index.
        tap(player, R.id.mediaNextIv);
        waitFor("second audio", () -> "小熊的晚安吻".equals(text(player, R.id.classTitleTv)));
        assertEquals(1, PersistentPlayListWrapper.getInstance().getCurrentIndex());

        // One tap on the mode button turns CYCLE into SINGLE_CYCLE.
        tap(player, R.id.playModeIv);
        assertEquals(AbstractPlayList.PlayMode.SINGLE_CYCLE, PersistentPlayListWrapper.getInstance().getPlayMode());
    }

    /** A drag on the seek bar while paused keeps the audio paused; the play button then resumes it. */
    @Test
    public void seekWhilePausedThenPlayResumes() throws Exception {
        final MusicPlayerActivity player = open(audios(1001), AbstractPlayList.PlayMode.CYCLE);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        tap(player, R.id.mediaPlayIv);
        assertTrue(IMediaOpertion.operation.isPaused());

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seek_bar);
        // The listener is taken from the shadow so the drag can be replayed as start, setProgress,
        // stop, the same order a real touch produces.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        drag.onStopTrackingTouch(seekBar);
        // After 500 ms the audio must still be paused, so a seek must not restart playback on its
        // own.
        play(500);
        assertTrue(IMediaOpertion.operation.isPaused());

        tap(player, R.id.mediaPlayIv);
        waitFor("resumed", () -> IMediaOpertion.operation.isPlaying() && !IMediaOpertion.operation.isPaused());
    }

    /** The audio's lyrics are fetched (/lyric/getLyricByAudioId.htm, then the LRC file) and shown on a tap on the cover. */
    @Test
    public void lyricsAreFetchedAndShown() throws Exception {
        final MusicPlayerActivity player = open(audios(1011), AbstractPlayList.PlayMode.CYCLE);
        // The cache entry lyric_01011 holds the path of the fetched LRC file, which is read back
        // as UTF-8 on the next line.
        waitFor("lyric file", () -> TCache.getInstance().get("lyric_01011") != null);
        String lrc = new String(Files.readAllBytes(new File(TCache.getInstance().get("lyric_01011")).toPath()), "UTF-8");
        assertTrue(lrc, lrc.contains("一闪一闪亮晶晶"));

        // Clicking change_layout swaps the cover layout for the lyrics layout.
        player.findViewById(R.id.change_layout).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.lrcLinearLayout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.imageLayout).getVisibility());

        // A touch on the lyrics that a parent takes over (DOWN, then CANCEL) is no tap: they stay.
        View lyrics = player.findViewById(R.id.lrcView_details);
        // The DOWN event is dispatched again until dispatchTouchEvent returns true, that is, until
        // the lyric view accepts touches; the CANCEL then ends that same gesture.
        waitFor("lyrics loaded", () -> lyrics.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        lyrics.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.lrcLinearLayout).getVisibility());
    }

    /** Sharing to WeChat reports the share stand-in's outcome (it cannot share here). */
    @Test
    public void shareReportsTheOutcome() throws Exception {
        MusicPlayerActivity player = open(audios(1001), AbstractPlayList.PlayMode.CYCLE);
        // A package with this name is installed in the shadow package manager so that the share
        // path finds the target app present.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(player.getPackageManager()).installPackage(weChat);
        tap(player, R.id.shareIv);
        // The share icon opens a popup window, and the share item is clicked inside the latest
        // popup that the shadow application recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wxItv).performClick();
        play(600);
        // The toast is checked for existence first, so a missing outcome fails with its own
        // message before its text is compared.
        assertNotNull("no outcome shown", ShadowToast.getLatestToast());
        assertEquals("分享失败", lastToast());
    }

    /** At the end of an item the next one plays by itself; in single-cycle mode the same one again. */
    @Test
    public void autoNextAtTheEndOfAnItem() throws Exception {
        List<AudioModel> list = audios(1001, 1002);
        final MusicPlayerActivity player = open(list, AbstractPlayList.PlayMode.CYCLE);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());

        // Advancing 500 ms past DURATION_MS carries playback beyond the end of item 0, which
        // should start item 1.
        play(PlayerTestSupport.DURATION_MS + 500);
        waitFor("next audio", () -> "小熊的晚安吻".equals(text(player, R.id.classTitleTv)));
        assertEquals(1, PersistentPlayListWrapper.getInstance().getCurrentIndex());

        tap(player, R.id.playModeIv);
        // In SINGLE_CYCLE the title does not change, so a replay is detected by OPENED growing
        // past the count taken here.
        int opened = PlayerTestSupport.OPENED.size();
        play(PlayerTestSupport.DURATION_MS + 500);
        waitFor("replayed", () -> PlayerTestSupport.OPENED.size() > opened);
        assertEquals("小熊的晚安吻", text(player, R.id.classTitleTv));
        assertNotEquals(AbstractPlayList.PlayMode.CYCLE, PersistentPlayListWrapper.getInstance().getPlayMode());
        // Finishing the item must neither fall back to CYCLE nor close the player.
        assertFalse(player.isFinishing());
    }
}
