package cn.bramevan.bramevan.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.util.TimerAlarmHelper;

/**
 * Fired by the alarm that TimerAlarmHelper sets for "timed close": pauses playback and clears the
 * stored timer, so the timing screen shows no countdown and HomeActivity re-arms nothing.
 */
public class TimerAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (IMediaOpertion.operation.isPlaying()) {
            IMediaOpertion.operation.pause();
        }
        TimerAlarmHelper.cancelTimerAlarm(context);
    }
}
