/*
 * Schedules, cancels and reads a one-shot wake-up alarm that sends a "show" broadcast to
 * TimerAlarmBroadcastReceiver. sendTimerAlarm sets the alarm a number of minutes ahead and stores
 * its end time and that minute count in the "timer_alarm" preferences. cancelTimerAlarm clears
 * both the alarm and those entries, and getTimer reads them back to format the time left.
 * setTiemrAlarm schedules the same broadcast at an absolute time and leaves the preferences alone.
 */
package cn.bramevan.bramevan.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.bramevan.bramevan.transaction.TimerAlarmBroadcastReceiver;

import com.quavanex.utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @功能描述 : 定时铃声工具类
 */
public class TimerAlarmHelper {

    /**
     * 发送计时器闹钟
     */
    public static void sendTimerAlarm(Context context, int num) {

        // The alarm is identified by this component, action and request code 0; cancelTimerAlarm
        // builds an identical intent so that its PendingIntent matches this one and cancels it.
        Intent intent = new Intent(context, TimerAlarmBroadcastReceiver.class);
        intent.setAction("show");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        // num counts minutes: num = 30 adds 1800 seconds to the current time.
        Calendar calendar = Calendar.getInstance();
        // 重置时间
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 计算时间
        calendar.add(Calendar.SECOND, num * 60);
        try {
            AlarmManager alarm = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // From API 19, set() may defer or batch delivery, so setExact is used there to keep
            // the exact trigger time.
            if (Build.VERSION.SDK_INT < 19)
                alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        sender);
            else
                alarm.setExact(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), sender);
        } catch (Exception e) {
            // Returning here skips the preference writes, so the stored end time and type exist
            // only when scheduling did not throw.
            return;
        }

        PreferenceHelper.write(context, "timer_alarm",
                "timer_alarm_time", calendar.getTimeInMillis());
        PreferenceHelper.write(context, "timer_alarm",
                "timer_alarm_type", num);
    }

    /**
     * 取消计时器闹钟
     */
    public static void cancelTimerAlarm(Context context) {
        Intent intent = new Intent(context, TimerAlarmBroadcastReceiver.class);
        intent.setAction("show");
        PendingIntent pi = PendingIntent
                .getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        PreferenceHelper.remove(context, "timer_alarm",
                "timer_alarm_time");
        PreferenceHelper.remove(context, "timer_alarm",
                "timer_alarm_type");

    }

    /**
     * 获取距离闹钟结束的剩余时间
     */
    public static String getTimer(Context context, SimpleDateFormat formatter) {
        String timer = null;
        long time = PreferenceHelper.readLong(context,
                "timer_alarm",
                "timer_alarm_time", 0L);
        int num = PreferenceHelper.readInt(context,
                "timer_alarm",
                "timer_alarm_type", 0);
        // A zero time means nothing is stored. The result stays null when there is no alarm or
        // when its end time has already passed.
        if (time != 0 && num != -1) {
            Date endDate = new Date(time);
            Date curDate = new Date(System.currentTimeMillis());
            if (endDate.getTime() > curDate.getTime()) {
                long diff = endDate.getTime() - curDate.getTime();
                // The remaining milliseconds are formatted as a Date; with an mm:ss pattern on a
                // UTC formatter, 90000 ms left gives 01:30.
                timer = formatter.format(diff);
            }
        }
        return timer;
    }

    /**
     * Arms the broadcast at an absolute epoch time in milliseconds. Unlike sendTimerAlarm, it
     * writes no preferences and silently ignores scheduling errors.
     */
    public static void setTiemrAlarm(Context context, long timer) {
        Intent intent = new Intent(context, TimerAlarmBroadcastReceiver.class);
        intent.setAction("show");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        try {
            AlarmManager alarm = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < 19)
                alarm.set(AlarmManager.RTC_WAKEUP, timer,
                        sender);
            else
                alarm.setExact(AlarmManager.RTC_WAKEUP,
                        timer, sender);
        } catch (Exception e) {
        }
    }

}
