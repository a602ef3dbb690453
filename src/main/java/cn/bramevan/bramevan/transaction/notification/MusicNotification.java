/*
 * Keeps one ongoing status-bar entry for the media player, drawn from a custom RemoteViews layout
 * whose previous, play/pause, next and close buttons fire broadcasts. Player events arrive as
 * action strings in onUpdataMusicNotification, which adjusts the shared views and then re-posts or
 * cancels entry id 1590452. Cover art loads asynchronously, and onLoadingComplete puts the bitmap
 * into the same views and re-posts. The closed flag is checked on every posting path, so after the
 * close button the entry stays away until a start or audio-change action clears it.
 */
package cn.bramevan.bramevan.transaction.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.event.MusicNotificationDismissDialogEvent;
import cn.bramevan.bramevan.ui.activities.common.StartActivity;
import cn.bramevan.bramevan.util.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

/**
 * MusicNotification
 * 媒体播放状态栏通知；
 * 点击状态栏返回当前页面（没有时为StartActivity）。
 */
public class MusicNotification implements ImageLoadingListener {
    /**
     * Holder idiom: the instance is built on first access to this nested class, and JVM class
     * initialisation makes that happen once.
     */
    private static class SilgleHolder {
        static MusicNotification instance = new MusicNotification(AppApplication.getInstance());
    }

    private Context context;
    private Activity activity;
    private NotificationCompat.Builder builder;
    private RemoteViews remoteViews;

    private Intent notificationIntent;

    private PendingIntent PIPre;
    private PendingIntent PIPlay;
    private PendingIntent PINext;
    private PendingIntent CloseINext;

    /**
     * Last cover URL handed to the loader, or the empty string when the last drawn audio had no
     * image; used to skip reloading the same art.
     */
    private String imagUrl;
    /**
     * Audio last drawn, compared by reference so a change event for the same object redraws
     * nothing.
     */
    private AudioModel audioModel;
    // Set by the close button: the entry stays away until an audio starts or changes.
    private boolean closed;

    /**
     * Views and click intents are built here, so they exist before any post.
     */
    private MusicNotification(Context context) {
        this.context = context;
        initView();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Puts the loaded bitmap into the cover view and re-posts so the art shows; while closed the
     * view still changes but nothing is posted.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (remoteViews != null) {
            remoteViews.setImageViewBitmap(R.id.audioIv, loadedImage);
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!closed) {
                notificationManager.notify(1590452, notification());
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * The context argument is not used; the instance is always built from
     * AppApplication.getInstance().
     */
    public static synchronized MusicNotification getInstance(Context context) {
        return SilgleHolder.instance;
    }

    /**
     * initIntent must run before onUpdateView(true), or the buttons would be given null click
     * intents.
     */
    private void initView() {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_player);

        remoteViews.setImageViewResource(R.id.mediaPreviousIv, R.drawable.selector_btn_notification_pre);
        remoteViews.setImageViewResource(R.id.mediaPlayIv, R.drawable.selector_btn_notification_play);
        remoteViews.setImageViewResource(R.id.mediaNextIv, R.drawable.selector_btn_notification_next);
        remoteViews.setImageViewResource(R.id.closeIv, R.drawable.selector_btn_notification_close);

        initIntent();
        onUpdateView(true);
    }

    /**
     * True wires all four buttons; false resets to an idle look (play icon, empty texts, default
     * art) and detaches every click so taps do nothing.
     */
    private void onUpdateView(boolean isEnable) {
        if (isEnable){
            remoteViews.setOnClickPendingIntent(R.id.mediaPreviousIv, PIPre);
            remoteViews.setOnClickPendingIntent(R.id.mediaPlayIv, PIPlay);
            remoteViews.setOnClickPendingIntent(R.id.mediaNextIv, PINext);
            remoteViews.setOnClickPendingIntent(R.id.closeIv, CloseINext);
        }else {
            remoteViews.setImageViewResource(R.id.mediaPlayIv, R.drawable.selector_btn_notification_play);
            remoteViews.setTextViewText(R.id.audioTv, "");
            remoteViews.setTextViewText(R.id.albumTv, "");
            remoteViews.setImageViewResource(R.id.audioIv, R.drawable.notification_defalut_icon);
            remoteViews.setOnClickPendingIntent(R.id.mediaPreviousIv, null);
            remoteViews.setOnClickPendingIntent(R.id.mediaPlayIv, null);
            remoteViews.setOnClickPendingIntent(R.id.mediaNextIv, null);
            remoteViews.setOnClickPendingIntent(R.id.closeIv, null);
        }
    }

    /**
     * All four use request code 0 but differ in action, and action is part of PendingIntent
     * matching, so each stays a separate PendingIntent. MusicNotificationReceiver handles these
     * actions.
     */
    private void initIntent() {
        Intent playOrPausrIntent = new Intent();
        Intent nextIntent = new Intent();
        Intent preIntent = new Intent();
        Intent closeNotifyIntent = new Intent();
        playOrPausrIntent.setAction("bramevan_action_play_or_pause");
        nextIntent.setAction("bramevan_action_next");
        preIntent.setAction("bramevan_action_pre");
        closeNotifyIntent.setAction("bramevan_action_close_notify");

        PIPre = PendingIntent.getBroadcast(context, 0, preIntent, 0);
        PIPlay = PendingIntent.getBroadcast(context, 0, playOrPausrIntent, 0);
        PINext = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
        CloseINext = PendingIntent.getBroadcast(context, 0, closeNotifyIntent, 0);
    }

    /**
     * 更新点击状态栏时跳转的activity
     * 如果act是空，默认跳到StartActivity
     */
    public void onUpdateIntentActivity(Activity activity) {
        // A null activity is stored too and makes taps open StartActivity. Re-posts only once
        // notification() has run and the entry is not closed.
        this.activity = activity;
        if (notificationIntent != null && !closed) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1590452, notification());
        }
    }

    private Class getActivityClass() {
        return activity == null ? StartActivity.class : activity.getClass();
    }

    /**
     * The launch intent is created once with MAIN/LAUNCHER and SINGLE_TOP, so an activity already
     * on top is reused rather than stacked.
     */
    public Notification notification() {
        if (notificationIntent == null) {
            notificationIntent = new Intent();
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // The target class is refreshed on every build, so the latest activity from
        // onUpdateIntentActivity wins.
        notificationIntent.setClass(context, getActivityClass());
        PendingIntent activityIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        // Builder is made once; its content is the shared RemoteViews, so view changes show on the
        // next build.
        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
            builder.setOngoing(true);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSmallIcon(R.mipmap.icon_notification);
            builder.setContent(remoteViews);
        }
        builder.setContentIntent(activityIntent);
        Notification notification = builder.build();
        // Added on top of ongoing so a clear-all does not remove the entry.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * 更新状态栏
     *
     * @param keyAction bramevan_action_audio_change
     *                  bramevan_action_start
     *                  bramevan_action_pause
     *                  bramevan_action_finish
     *                  bramevan_action_play_stop
     *                  bramevan_action_close_notify
     */
    public void onUpdataMusicNotification(String keyAction) {
        // A null keyAction throws NullPointerException here, because switching on a String calls
        // hashCode.
        switch (keyAction){
            // Audio change and start both reopen a closed entry and post a
            // MusicNotificationDismissDialogEvent on the default bus.
            case "bramevan_action_audio_change":
                closed = false;
                if (remoteViews != null) {
                    onUpdateRemoteViews();
                }
                onUpdateView(true);
                EventBus.getDefault().post(new MusicNotificationDismissDialogEvent());
                break;
            case "bramevan_action_start":
                closed = false;
                if (remoteViews != null) {
                    remoteViews.setImageViewResource(R.id.mediaPlayIv, R.drawable.selector_btn_notification_pause);
                }
                onUpdateView(true);
                EventBus.getDefault().post(new MusicNotificationDismissDialogEvent());
                break;
            // Pause and finish show the play icon but keep the buttons active.
            case "bramevan_action_pause":
            case "bramevan_action_finish":
                if (remoteViews != null) {
                    remoteViews.setImageViewResource(R.id.mediaPlayIv, R.drawable.selector_btn_notification_play);
                }
                onUpdateView(true);
                break;
            // Stop shows the play icon; only with an empty playlist is the entry blanked and its
            // buttons detached.
            case "bramevan_action_play_stop":
                if (remoteViews != null) {
                    remoteViews.setImageViewResource(R.id.mediaPlayIv, R.drawable.selector_btn_notification_play);
                }
                if (PersistentPlayListWrapper.getInstance().getAudios().isEmpty()) {
                    if (remoteViews != null){
                        onUpdateView(false);
                    }
                }
                break;
            case "bramevan_action_close_notify":
                // Only sets the flag; the cancel happens below.
                closed = true;
                break;

        }

        // Re-posted after every key, including values that match no case; taken away while closed.
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (closed) {
            notificationManager.cancel(1590452);
        } else {
            notificationManager.notify(1590452, notification());
        }
    }

    private boolean isScene(AbstractPlayList.UBPlaySource playSource){
        return playSource == AbstractPlayList.UBPlaySource.SCENE;
    }

    /**
     * Redraws only when the player's current audio is non-null and a different object from
     * audioModel; title, art and URL are read from getViewCurrentAudio.
     */
    private void onUpdateRemoteViews() {
        PersistentPlayListWrapper wrapper = PersistentPlayListWrapper.getInstance();
        if (wrapper.getPlayerCurrentAuido() != null && audioModel != wrapper.getPlayerCurrentAuido()) {
            remoteViews.setTextViewText(R.id.audioTv, wrapper.getViewCurrentAudio().getTitle());
            String imageUrl = "";
            if (wrapper.getViewCurrentAudio().getImgUrl() != null &&
                    !TextUtils.isEmpty(wrapper.getViewCurrentAudio().getImgUrl())) {
                imageUrl = ImageHelper.generateNotificationImageUrl(wrapper.getViewCurrentAudio().getImgUrl());
                // Loads only when the URL differs, ignoring case, from the last one; the art
                // arrives later through onLoadingComplete.
                if (imageUrl != null && !imageUrl.equalsIgnoreCase(imagUrl)) {
                    DisplayImageOptions imageOptions = ImageHelper
                            .getDisplayImageOptions(R.drawable.notification_defalut_icon);
                    ImageLoader.getInstance().loadImage(imageUrl, imageOptions, this);
                }
            } else {
                // Without an image URL the default icon is set at once, with no load.
                remoteViews.setImageViewResource(R.id.audioIv, R.drawable.notification_defalut_icon);
            }
            // Album line: the scene title when the source is SCENE and a scene exists, else the
            // album title, else empty.
            if (isScene(wrapper.getPlaySource()) && wrapper.getCurrentScene() != null) {
                remoteViews.setTextViewText(R.id.albumTv, wrapper.getCurrentScene().getTitle());
            } else if (!TextUtils.isEmpty(wrapper.getAlbumTitle())) {
                remoteViews.setTextViewText(R.id.albumTv, wrapper.getAlbumTitle());
            } else {
                remoteViews.setTextViewText(R.id.albumTv, "");
            }

            // Stored even when empty: after A (url a), then B (no image, so ""), then A again, a
            // differs from "" and A's art is reloaded.
            this.imagUrl = imageUrl;
            this.audioModel = wrapper.getPlayerCurrentAuido();
        }
    }
}
