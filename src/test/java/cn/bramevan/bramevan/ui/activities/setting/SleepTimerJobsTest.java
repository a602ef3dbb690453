/*
 * Checks the sleep timer from choice to stop. Tapping the five-minute option on
 * TimingClosureActivity schedules an AlarmManager alarm about five minutes ahead, and both the
 * timer screen and the player then show a countdown. Firing that alarm pauses playback, clears the
 * timer and resets both views. Tapping the default option instead removes the alarm.
 * bindRealServices runs once before the class's tests and unbindRealServices once after, while
 * each test starts from PlayerTestSupport.fresh().
 */
package cn.bramevan.bramevan.ui.activities.setting;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.idle;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.openPlayer;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.play;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.tap;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.util.TimerAlarmHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;

/** The sleep timer counts down (timer screen and player) and stops playback when it fires. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerJobsTest {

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
        // Cancelling first keeps an alarm left by an earlier test from being the one
        // peekNextScheduledAlarm returns.
        TimerAlarmHelper.cancelTimerAlarm(RuntimeEnvironment.getApplication());
    }

    @Test
    public void timerCountsDownAndStopsPlayback() throws Exception {
        MusicPlayerActivity player = openPlayer(audios(1001), AbstractPlayList.PlayMode.CYCLE);
        // The timer is set only once the player reports playing, so firing the alarm later has
        // real playback to pause.
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());

        TimingClosureActivity timer = Robolectric.buildActivity(TimingClosureActivity.class).setup().get();
        // Read before the tap, so the alarm's expected trigger is this value plus 300000 ms.
        long now = System.currentTimeMillis();
        tap(timer, R.id.timerFiveRl);
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // Five minutes is 5 * 60 * 1000 = 300000 ms. With now = 1000 the expected trigger is
        // 301000, and any trigger within 5000 ms of it passes, which leaves room for the time the
        // tap takes.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 5 * 60 * 1000)) < 5000);
        play(1000);
        String tip = ((TextView) timer.findViewById(R.id.tipsTv)).getText().toString();
        // The pattern accepts 04 or 05 minutes with any two-digit seconds, since the count may
        // have dropped below 05:00 by the time it is read.
        assertTrue(tip, tip.matches("0[45]:\\d\\d后停止播放"));
        TextView countdown = (TextView) player.findViewById(R.id.timerNumTv);
        assertEquals(View.VISIBLE, countdown.getVisibility());

        // fireAlarm delivers the scheduled alarm now instead of after five minutes, and idle()
        // lets the posted work run before the asserts.
        shadowOf(am).fireAlarm(alarm);
        idle();
        assertTrue(IMediaOpertion.operation.isPaused());
        // getTimer returns null once no timer is pending, so this shows the fired alarm cleared
        // the stored timer.
        assertNull(TimerAlarmHelper.getTimer(RuntimeEnvironment.getApplication(), new SimpleDateFormat("mm:ss")));
        play(1000);
        assertEquals("倒计时结束后将停止播放", ((TextView) timer.findViewById(R.id.tipsTv)).getText().toString());
        // The same view that was VISIBLE above must now be GONE, so the player reacts to the timer
        // ending and not only the timer screen.
        assertEquals(View.GONE, countdown.getVisibility());
    }

    /** Switching the timer back off ("不开启") removes its alarm, so playback is not stopped later. */
    @Test
    public void timerSwitchedOffLeavesNoAlarm() throws Exception {
        TimingClosureActivity timer = Robolectric.buildActivity(TimingClosureActivity.class).setup().get();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        tap(timer, R.id.timerFiveRl);
        // Proving an alarm exists first means the null check below shows the default option
        // removed it, rather than that none was ever set.
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        tap(timer, R.id.timerDefaultRl);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }
}
