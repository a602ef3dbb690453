/*
 * An Android Service that runs playback commands on one shared BramevanPlayer. Static helpers turn
 * each command into an Intent aimed at this service. onStartCommand drops null intents, and every
 * intent while Utils.isCallActive reports a call. It then maps the action string to a method of
 * the static binder, which forwards to audioPlayer. Bound clients get the same binder through
 * onBind, and the notification actions move the service into and out of the foreground.
 */
package cn.bramevan.bramevan.mediapalyer.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.mediapalyer.player.BramevanPlayer;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaBinder;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IBramevanPlayerListener;
import cn.bramevan.bramevan.transaction.notification.MusicNotification;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

public class MediaService extends Service {
    /**
     * Static, so it is shared by every service instance and every bound client. Its methods use
     * audioPlayer, which stays null until onCreate has run at least once.
     */
    private static MediaServiceBinder mBinder = new MediaServiceBinder();

    //外部调用接口
    public static Boolean isMTag;

    public static void play(Context context,String url,Boolean isDown) {
        isMTag = isDown;
        if(!TextUtils.isEmpty(url)) {
            sendAction(context, ACTION_PLAY, url);
        }else{
            Trace.e("url is null,so give up this play command");
        }
    }
    public static void pause(Context context) {
        sendAction(context,ACTION_PAUSE);
    }
    public static void resume(Context context) {
        sendAction(context,ACTION_RESUME);
    }
    public static void stop(Context context) {
        sendAction(context,ACTION_STOP);
    }
    public static void createNotification(Context context) {
        sendAction(context,ACTION_CREATE_NOTIFICATION);
    }
    public static void closeNotification(Context context) {
        sendAction(context,ACTION_CLOSE_NOTIFICATION);
    }
    /**
     * Only the first url argument is used, stored under EXTRA_URL. A null context logs the action
     * and sends nothing.
     */
    public static void sendAction(Context context, String action, String ...url) {
        if(context != null) {
            Intent intent = new Intent(context, MediaService.class);
            intent.setAction(action);
            if (url.length > 0) intent.putExtra(EXTRA_URL, url[0]);
            context.startService(intent);
        }else{
            Trace.e("context is null,so give up this action:"+action);
        }
    }

    //服务端响应,这里和外面的static一一对应
    public static final String EXTRA_URL = "extra_url";
    /**
     * Read during class initialization, so loading MediaService needs AppApplication.getInstance()
     * to return the running application. Every action name below is prefixed with it.
     */
    private static final String PACKAGE_NAME = AppApplication.getInstance().getPackageName();
    public static final String ACTION_PLAY = PACKAGE_NAME+".ACTION_PLAY";
    public static final String ACTION_PAUSE = PACKAGE_NAME+".ACTION_PAUSE";
    public static final String ACTION_RESUME = PACKAGE_NAME+".ACTION_RESUME";
    public static final String ACTION_STOP = PACKAGE_NAME+".ACTION_STOP";
    public static final String ACTION_ERROR = PACKAGE_NAME+".ACTION_ERROR";
    public static final String ACTION_CREATE_NOTIFICATION = PACKAGE_NAME+".ACTION_CREATE_NOTIFICATION";
    public static final String ACTION_CLOSE_NOTIFICATION = PACKAGE_NAME+".ACTION_CLOSE_NOTIFICATION";

    private static BramevanPlayer audioPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(checkPrecondition(intent)) {
            handleActions(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * Because audioPlayer is static, a player left over from an earlier service instance is reset
     * and reused instead of replaced.
     */
    private void init() {
        if(audioPlayer != null) {
            audioPlayer.reset();
        }else {
            audioPlayer = new BramevanPlayer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void handleActions(Intent intent) {
        String action = intent.getAction();

        // At most one of these branches runs, and an action that is not listed does nothing.
        if(ACTION_PLAY.equals(action)) {
            String url = intent.getStringExtra(EXTRA_URL);
            mBinder.play(url,MediaService.this);
        }else if(ACTION_PAUSE.equals(action)) {
            mBinder.pause();
        }else if(ACTION_RESUME.equals(action)) {
            mBinder.resume();
        }else if(ACTION_STOP.equals(action)) {
            mBinder.stop();
        }else if(ACTION_CREATE_NOTIFICATION.equals(action)) {
            // The notification comes from MusicNotification for this service, and startForeground
            // shows it under the id given here.
            startForeground(1590452, MusicNotification.getInstance(MediaService.this).notification());
        }else if(ACTION_CLOSE_NOTIFICATION.equals(action)) {
            // Android keeps a foreground service's entry against cancel(); the next audio's
            // ACTION_CREATE_NOTIFICATION brings both back.
            stopForeground(true);
        }
        if(ACTION_ERROR.equals(action)){
            
        }
    }

    /**
     * A command that arrives during an active call is discarded, not queued.
     */
    private boolean checkPrecondition(Intent intent) {
        return intent!=null&&!(Utils.isCallActive(this));
    }

    /**
     * The binder serves both onBind and the intent path. Each method delegates one to one to the
     * static audioPlayer, so it needs no reference to the service.
     */
    private static final  class MediaServiceBinder extends Binder implements IMediaBinder {

        public void play(String url,Context context) {
           // Uses the flag from the most recent static play call, not a value carried in the
           // intent.
           audioPlayer.play(url,context,isMTag);
        }
        public void pause() {
            audioPlayer.pause();
        }
        public void resume() {
            audioPlayer.resume();
        }
        public void stop() {
            audioPlayer.stop();
        }
        public void seekTo(long msec) {
             audioPlayer.seekTo(msec);
        }
        public long getDuration() {
            return audioPlayer.getDuration();
        }
        public int getBuffering() {
            return audioPlayer.getBuffer();
        }

        public long getPlayingPostion() {
            return audioPlayer.getPlayingPositon();
        }

        public void registPlayerListener(IBramevanPlayerListener listener) {
            audioPlayer.registPlayerListener(listener);
        }
       @Override
        public boolean isPaused() {
            return audioPlayer.isPaused();
        }
       @Override
        public boolean isPlaying() {
            return audioPlayer.isPlaying();
        }
       @Override
        public boolean isStop() {
            return audioPlayer.isStop();
        }
    }
}
