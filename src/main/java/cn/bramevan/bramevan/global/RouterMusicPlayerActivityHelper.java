/*
 * Replaces the app's persistent play list with a new configuration and opens the music player
 * screen. Both startMusicPlayerActivity overloads compare the requested scene with the current one
 * held by PersistentPlayListWrapper. With no current scene, the list is replaced, and playback is
 * stopped only if the play source differs. With the same scene id, the list is kept and the screen
 * opens with false. Otherwise, the two-argument overload stops playback and replaces the list,
 * while the three-argument one first asks through a dialog. startMusicPlayer replaces the list
 * without opening any screen.
 */
package cn.bramevan.bramevan.global;

import android.app.Activity;
import android.content.DialogInterface;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListFactory;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.transaction.event.RequestHomeAlbumIdsSuccess;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.Trace;

import de.greenrobot.event.EventBus;

public class RouterMusicPlayerActivityHelper {

    /**
     * 启动音乐播放器页面
     *
     */
    public static void startMusicPlayerActivity(Activity activity, final PlayListDataConfiguration config) {
        // A list the filter left empty opens nothing, as the mini player does.
        if (config.getAudios() != null && config.getAudios().isEmpty()) {
            // Only a non-null empty list is rejected here. A null audio list goes on to the scene
            // checks.
            UBToast.show("快给宝宝挑选些好节目听吧！");
            return;
        }
        PersistentPlayListWrapper listWrapper = PersistentPlayListWrapper.getInstance();
        final SceneModel newScene = config.getSceneModel();
        SceneModel currentScene = PersistentPlayListWrapper.getInstance().getCurrentScene();

        // The screen flag is true only when the configuration carries a scene. The same-scene
        // branch passes false whatever this value is.
        final boolean isNeedShowTost = newScene != null;
        if (currentScene == null) { //上次场景为空
            // With no previous scene, playback is not stopped when the new configuration has the
            // same play source.
            if (listWrapper.getPlaySource() != config.getUBPlaySource()){
                IMediaOpertion.operation.stop();
                Trace.d("MiniPlayerOnClickListener++++++++", "-----------------MiniPlayerOnClickListener-------------------------------555555555555");
            }
            // 设置当前播放列表
            listWrapper.setPlayListDataConfiguration(config);
            // The configuration is stored before the list built from it. Each branch that changes
            // the list then posts RequestHomeAlbumIdsSuccess(10) before the screen starts.
            listWrapper.setAbstractPlayList(PlayListFactory.create(config));
            EventBus.getDefault().post(new RequestHomeAlbumIdsSuccess(10));
            // If the activity is null, or the activity-based start throws any exception, the
            // screen is started from the application context instead.
            try {
                if (activity == null)
                    MusicPlayerActivity.startMusicPlayerActivityNew(AppApplication.getInstance(), isNeedShowTost);
                else
                    MusicPlayerActivity.startMusicPlayerActivity(activity, isNeedShowTost);
            } catch (Exception e) {
                MusicPlayerActivity.startMusicPlayerActivityNew(AppApplication.getInstance(), isNeedShowTost);
            }
            Trace.d("MiniPlayerOnClickListener++++++++", "-----------------MiniPlayerOnClickListener-------------------------------3");
        } else {
            // 判断场景是否相同
            if (newScene != null && newScene.getId() == currentScene.getId()) {//如果场景相同
                EventBus.getDefault().post(new RequestHomeAlbumIdsSuccess(10));
                // 启动播放页面
                if (activity == null)
                    MusicPlayerActivity.startMusicPlayerActivityNew(AppApplication.getInstance(), false);
                else
                    MusicPlayerActivity.startMusicPlayerActivity(activity, false);
                Trace.d("MiniPlayerOnClickListener++++++++", "-----------------MiniPlayerOnClickListener-------------------------------4");
            } else {
                // 停止当前播放列表
                IMediaOpertion.operation.stop();
                // 设置当前播放列表
                listWrapper.setPlayListDataConfiguration(config);
                listWrapper.setAbstractPlayList(PlayListFactory.create(config));
                EventBus.getDefault().post(new RequestHomeAlbumIdsSuccess(10));
                if (activity == null)
                    MusicPlayerActivity.startMusicPlayerActivityNew(AppApplication.getInstance(), isNeedShowTost);
                else
                    MusicPlayerActivity.startMusicPlayerActivity(activity,isNeedShowTost);
            }
        }
    }

    /**
     * 启动音乐播放器页面
     *
     */
    public static void startMusicPlayerActivity(Activity activity, final PlayListDataConfiguration config, final boolean Local) {
        // This follows the same scene logic as the two-argument overload, but without the
        // empty-list check and the null-activity fallback. The activity is passed on as given,
        // together with Local.
        PersistentPlayListWrapper listWrapper = PersistentPlayListWrapper.getInstance();
        final SceneModel newScene = config.getSceneModel();
        SceneModel currentScene = PersistentPlayListWrapper.getInstance().getCurrentScene();

        final boolean isNeedShowTost = newScene != null;
        if (currentScene == null) { //上次场景为空
            if (listWrapper.getPlaySource() != config.getUBPlaySource()){
                IMediaOpertion.operation.stop();
            }

            // 设置当前播放列表
            listWrapper.setPlayListDataConfiguration(config);
            listWrapper.setAbstractPlayList(PlayListFactory.create(config));
            EventBus.getDefault().post(new RequestHomeAlbumIdsSuccess(10));
            MusicPlayerActivity.startMusicPlayerActivity(activity, isNeedShowTost,Local);
            Trace.d("MiniPlayerOnClickListener++++++++", "-----------------MiniPlayerOnClickListener-------------------------------5");
        } else {
            // 判断场景是否相同
            if (newScene != null && newScene.getId() == currentScene.getId()) {//如果场景相同
                EventBus.getDefault().post(new RequestHomeAlbumIdsSuccess(10));
                // 启动播放页面
                Trace.d("MiniPlayerOnClickListener++++++++", "-----------------MiniPlayerOnClickListener-------------------------------6");
                MusicPlayerActivity.startMusicPlayerActivity(activity, false,Local);
            } else {
                // 询问用户是否切换播放内容
                UBDialogWarpper.changePlaySource(activity, new UBDialogHelper.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialog, int which) {
                        // 停止当前播放列表
                        IMediaOpertion.operation.stop();
                        // 设置当前播放列表
                        listWrapper.setPlayListDataConfiguration(config);
                        listWrapper.setAbstractPlayList(PlayListFactory.create(config));
                        EventBus.getDefault().post(new RequestHomeAlbumIdsSuccess(10));
                        MusicPlayerActivity.startMusicPlayerActivity(activity,isNeedShowTost,Local);
                    }
                });
            }
        }
    }

    /**
     * 直接切换播放列表，不启动播放页面
     */
    public static void startMusicPlayer(PlayListDataConfiguration config) {
        // Playback is stopped on every call, with no scene comparison. The new configuration and
        // list are then installed, and the app is marked as the side that started the player.
        PersistentPlayListWrapper listWrapper = PersistentPlayListWrapper.getInstance();
        config.getSceneModel();
        PersistentPlayListWrapper.getInstance().getCurrentScene();

        //停止当前播放
        IMediaOpertion.operation.stop();
        // 设置当前播放列表
        listWrapper.setPlayListDataConfiguration(config);
        listWrapper.setAbstractPlayList(PlayListFactory.create(config));
        AppApplication.getInstance().playerType = PlayerType.Type.BRAMEVAN_APP;
    }
}
