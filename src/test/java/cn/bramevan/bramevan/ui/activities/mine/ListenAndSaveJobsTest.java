/*
 * Checks the 边听边存 setting. Its switch in ListeningToSaveActivity is stored through
 * SharedPreferencesUtils. When it is on, the player opens a proxy address and the streamed file
 * stays in the proxy's cache; when it is off, the player opens the audio's own address.
 * PlayerTestSupport.OPENED records each address the player opens, and lastOpened reads the newest
 * one. Two more tests check that the switch is independent of push, and that 我的 reloads its own
 * switch when the settings screen returns its result.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.openPlayer;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.tap;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport;
import cn.bramevan.bramevan.ui.fragment.common.MineFragment;
import cn.bramevan.bramevan.util.SharedPreferencesUtils;

import com.umeng.message.PushAgent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** With "listen and save" on, audio streams through the caching proxy and the file stays in the cache. */
@RunWith(RobolectricTestRunner.class)
public class ListenAndSaveJobsTest {

    /**
     * Bound once per class; every test opens real playback or the real settings screen.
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

    /**
     * The list must not be empty: with no entry, the index is -1 and get throws.
     */
    private static String lastOpened() {
        return PlayerTestSupport.OPENED.get(PlayerTestSupport.OPENED.size() - 1);
    }

    @Test
    public void streamedFileIsKeptWhenSwitchedOn() throws Exception {
        ListeningToSaveActivity settings = Robolectric.buildActivity(ListeningToSaveActivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.tb_push_to_save);
        // The stored value after fresh may already be on, so the test taps only when the switch is
        // off; an unconditional tap could switch it off.
        if (!toggle.isChecked()) {
            tap(settings, R.id.tb_push_to_save);
        }
        assertTrue(SharedPreferencesUtils.getIsCache(RuntimeEnvironment.getApplication()));

        AudioModel audio = audios(1004).get(0);
        // The test relies on 1004 being marked isDown.
        assertTrue(audio.isDown());
        openPlayer(java.util.Collections.singletonList(audio), AbstractPlayList.PlayMode.CYCLE);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        String streamed = lastOpened();
        // When the setting is on, the address opened is not the audio's own but the proxy's.
        assertNotEquals(audio.getUrl(), streamed);
        // What the decoder does with its data source: read it to the end.
        try (InputStream in = new URL(streamed).openStream()) {
            byte[] buf = new byte[8192];
            while (in.read(buf) != -1) {
                // drain
            }
        }
        // Once the file is cached, getProxyUrl returns something usable as a local file path. The
        // write completes after the stream is drained, so the test waits for the file to appear.
        waitFor("cached", () -> new File(AppApplication.getProxy(RuntimeEnvironment.getApplication()).getProxyUrl(audio.getUrl())).isFile());
        // A length equal to the audio's length shows that the whole stream was kept, not only part
        // of it.
        assertEquals(audio.getLength(), new File(AppApplication.getProxy(RuntimeEnvironment.getApplication()).getProxyUrl(audio.getUrl())).length());

        // Switched off, the next audio streams straight from its address.
        tap(settings, R.id.tb_push_to_save);
        // The same screen is tapped again, so the setting goes from on to off.
        assertFalse(SharedPreferencesUtils.getIsCache(RuntimeEnvironment.getApplication()));
        AudioModel next = audios(1005).get(0);
        openPlayer(java.util.Collections.singletonList(next), AbstractPlayList.PlayMode.CYCLE);
        // With the setting off, the newest opened address equals the audio's own address, so no
        // proxy is involved.
        waitFor("second plays", () -> next.getUrl().equals(lastOpened()));
    }

    /** Rule: the switch shows the stored setting, not push's, and turning it leaves push as it is. */
    @Test
    public void switchShowsTheStoredSettingAndLeavesPush() throws Exception {
        // Stored off while push is enabled, so a switch that read push would show checked and fail
        // the next assertion.
        SharedPreferencesUtils.isCache(RuntimeEnvironment.getApplication(), false);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).enable();
        ListeningToSaveActivity settings = Robolectric.buildActivity(ListeningToSaveActivity.class).setup().get();
        assertFalse(((ToggleButton) settings.findViewById(R.id.tb_push_to_save)).isChecked());

        // Two taps return the switch to off. Push must still be enabled afterwards, so neither tap
        // touched it.
        tap(settings, R.id.tb_push_to_save);
        tap(settings, R.id.tb_push_to_save);
        assertFalse(SharedPreferencesUtils.getIsCache(RuntimeEnvironment.getApplication()));
        assertTrue(PushAgent.getInstance(RuntimeEnvironment.getApplication()).isEnabled());
    }

    /** Back on 我的 from the 边听边存 screen, its switch shows what was chosen there. */
    @Test
    public void mineShowsTheSettingChosenOnItsScreen() throws Exception {
        HomeTestSupport.enterBaby();
        // Stored before HomeActivity starts, so 我的 shows the switch checked when it first builds.
        SharedPreferencesUtils.isCache(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = HomeTestSupport.launchHome();
        tap(home, R.id.mine_ll);
        // Index 2 is the tab that the mine_ll tap selects.
        MineFragment mine = HomeTestSupport.tab(home, 2);
        ToggleButton mineSwitch = (ToggleButton) mine.getView().findViewById(R.id.tb_push_to_save_mine);
        assertTrue(mineSwitch.isChecked());

        mine.getView().findViewById(R.id.listening_to_save_rl).performClick();
        // The row starts the settings screen for a result with request code 1, which the later
        // receiveResult call answers.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // Robolectric does not run the started activity itself, so it is built from the recorded
        // intent.
        ListeningToSaveActivity settings = Robolectric.buildActivity(ListeningToSaveActivity.class, started.intent).setup().get();
        tap(settings, R.id.tb_push_to_save);
        tap(settings, R.id.backLy);
        // Delivering the result to home, with result code 1 and no data, is what makes 我的 reread
        // the stored value, which is now off.
        shadowOf(home).receiveResult(started.intent, 1, null);
        assertFalse(mineSwitch.isChecked());
    }
}
