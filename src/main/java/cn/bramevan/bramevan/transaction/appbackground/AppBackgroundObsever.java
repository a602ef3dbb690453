/*
 * Measures how long the app stays in the foreground and reports it as a statistics event. On
 * foreground, a fresh thread stores the current time in TCache under "appforefround_time". On
 * background, another thread reads that value back and passes it with the current time to
 * useTimeEvent, which reports the difference in seconds and removes the key. Both callbacks skip
 * their work while IMediaOpertion.operation reports playback.
 */
package cn.bramevan.bramevan.transaction.appbackground;

import android.text.TextUtils;

import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.transaction.appbackground.interfaces.IAppBackgroundChangedObsever;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

public class AppBackgroundObsever implements IAppBackgroundChangedObsever {
    @Override
    public void onAppBackground() {
        new Thread(){
            public void run() {
                // If playback is on, the stored start stays cached until a later foreground
                // overwrites it or a later background uses it.
                if(!IMediaOpertion.operation.isPlaying()){
                    long back_ground_time=System.currentTimeMillis();
                    String last_foreground_time= TCache.getInstance().get("appforefround_time");
                    useTimeEvent(last_foreground_time,back_ground_time);
                }
            }
        }.start();

    }

    @Override
    public void OnAppForeground() {
        new Thread(){
            public void run() {
                if(!IMediaOpertion.operation.isPlaying()){
                    setAppForegroundTime();
                }
            }
        }.start();
    }

    public static void useTimeEvent(String foregroundTime, long backgroundTime){
        // A missing or empty start time reports nothing and removes nothing; a background time
        // equal to or before the start does the same.
        if(!TextUtils.isEmpty(foregroundTime)){
            long froundT=Long.parseLong(foregroundTime);
            if(backgroundTime>froundT){
                // Example: a start of 1000000 and a background of 1125500 give 125500 / 1000 = 125
                // seconds, because integer division drops the remainder.
                long useTime=(backgroundTime-froundT)/1000;
                // 2*60*60 = 7200 seconds; 7201 only clears the key, while exactly 7200 is still
                // reported.
                if(useTime>2*60*60){
                    //上限2个小时
                    TCache.getInstance().remove("appforefround_time");
                }else{
                    // 事件上报
                    StatisticsHelper.appBackgroundChanged(useTime);
                    TCache.getInstance().remove("appforefround_time");
                    Trace.i("onAppBackground","前台切换到后台-----"+useTime);
                }
            }
        }
    }
    public static void setAppForegroundTime(){
        TCache.getInstance().put("appforefround_time",""+System.currentTimeMillis());
        Trace.i("onAppBackground","后台切换到前台-----"+System.currentTimeMillis());
    }
}
