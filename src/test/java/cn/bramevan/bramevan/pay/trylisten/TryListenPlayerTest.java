/*
 * Checks TryListenPlayer against the main player. While a normal audio plays, starting the trial
 * of a paid audio that has not been bought pauses the main player. Once playback passes the
 * trial's length, the trial reports stopped and the main player stays paused. A listener records
 * the trial's callbacks in a list that the waits poll.
 */
package cn.bramevan.bramevan.pay.trylisten;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.openPlayer;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.play;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.pay.trylisten.interfaces.ITryListenPlayerStateListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A paid album not bought is heard only through its trial: the trial pauses the player and stops at its end. */
@RunWith(RobolectricTestRunner.class)
public class TryListenPlayerTest {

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

    @Test
    public void trialOfAPaidAudioStopsAtItsEnd() throws Exception {
        // The main player must be playing first, so that the pause caused by the trial can be
        // seen.
        openPlayer(audios(1001), AbstractPlayList.PlayMode.CYCLE);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        AudioModel trial = audios(1021).get(0);
        // These three checks confirm the fixture is a trial case: charged, buy status not 2, and
        // free_charge "1".
        assertEquals(1L, trial.getIsCharge());
        assertNotEquals(2L, trial.getBuyStatus());
        assertEquals("1", trial.getFree_charge());

        // Only the listener writes to this list, and the waitFor calls below only read it.
        final List<String> events = new ArrayList<>();
        TryListenPlayer tryListen = TryListenPlayer.getInstance();
        tryListen.setPlayerStateListener(new ITryListenPlayerStateListener() {
            @Override
            public void onPlayStarted() {
                events.add("started");
            }

            @Override
            public void onPlayStopped() {
                events.add("stopped");
            }

            @Override
            public void onPlayPaused() {
                events.add("paused");
            }
        });
        tryListen.play(trial.getUrl(), RuntimeEnvironment.getApplication());
        // Checked right after play returns, before any waiting, so the pause of the main player
        // happens synchronously inside play.
        assertTrue(IMediaOpertion.operation.isPaused());
        waitFor("trial plays", () -> events.contains("started"));

        // Advances playback 500 ms past DURATION_MS, so the trial must have reached its end.
        play(PlayerTestSupport.DURATION_MS + 500);
        waitFor("trial stopped", () -> events.contains("stopped"));
        assertFalse(tryListen.isPlaying());
        assertTrue(IMediaOpertion.operation.isPaused());
    }
}
