/*
 * Routes a JumpAble to the screen its target type names: an album list, an article or web page, a
 * single-audio player loaded over HTTP, or a scene player. jump stores the jump in a static field
 * before dispatching, and the private helpers and statistics read that field rather than taking it
 * as a parameter. Audio, album, article and scene jumps also log a user action whose channel
 * depends on the jump's share type. Player jumps reuse the top activity: if the player is already
 * showing, they update the shared Playlist and post an EventBus event instead of starting it
 * again.
 */
package cn.bramevan.bramevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.bramevan.bramevan.bean.enums.TargetType;
import cn.bramevan.bramevan.bean.interfaces.JumpAble;
import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.UpdateMusicPlayerAceivityEvent;
import cn.bramevan.bramevan.ui.activities.category.SongInAlbumsActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.AppApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quavanex.utils.ActivityStack;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用页面跳转
 * <p>
 */
public class ViewJumpRouter {
    /**
     * Holds the latest jump. statistics, jumpToArticle and jumpToPlayer read it later. jumpToPlayer
     * keeps its own copy for the HTTP callback.
     */
    private static JumpAble mJumpAble;

    /**
     * 页面跳转
     */
    public static void jump(Context ctx, JumpAble jump) {

        // Must be set before the switch, because statistics and jumpToArticle read this field
        // instead of a parameter.
        mJumpAble = jump;
        TargetType targetType = jump.getTargetVal();
        String targetRaw = jump.getTargetRaw();

        switch (targetType) {
            case Album:
                // targetRaw must be numeric for every case but Web; outside the Scene case a parse
                // failure throws out of jump uncaught.
                jumpToAlbum(Long.parseLong(targetRaw), ctx);

                // The first argument is the resource type code passed to statistics: 3 for album,
                // 1 for audio, 7 for article, 2 for scene.
                statistics(3, Integer.parseInt(targetRaw));
                break;

            case Audio:
                // Returns at once; the player opens only in the HTTP callback, so the statistics
                // below are recorded before the audio is fetched.
                jumpToPlayer(Long.parseLong(targetRaw));

                statistics(1, Integer.parseInt(targetRaw));
                break;

            case Article:
                jumpToArticle(ctx, Long.parseLong(targetRaw));

                statistics(7, Integer.parseInt(targetRaw));
                break;

            case Web:
                // Web jumps take the raw target as the page address and log no statistics.
                WebViewDataModel dto = WebViewDataModel.Builder.build(jump.getTitle(), targetRaw, mJumpAble.getShareType());
                WebActivity.start(ctx, dto);
                break;

            case Scene:
                // Parse, cast and player errors here are only printed, so a bad scene jump does
                // nothing further.
                try {
                    //发送播放场景的事件
                    SceneModel sceneModel = new SceneModel();
                    sceneModel.setId(Long.parseLong(targetRaw));
                    sceneModel.setTitle(jump.getTitle());

                    Playlist.getInstance().currentScene = sceneModel;
                    Playlist.getInstance().playerType = Playlist.PlayerType.PUSH;
                    Activity topActivity = ActivityStack.getInstance().topActivity();

                    statistics(2, Integer.parseInt(targetRaw));

                    // If the player is already on top it is updated through an event, with the
                    // Playlist type switched to SCENE; otherwise the top activity starts the
                    // player.
                    if (topActivity.getClass().equals(MusicPlayerActivity.class)) {
                        Playlist.getInstance().playerType = Playlist.PlayerType.SCENE;
                        EventBus.getDefault().post(new UpdateMusicPlayerAceivityEvent(jump.getTitle(), sceneModel));
                    } else {
                        ((BaseActivity) topActivity).startMusicPlayer(Playlist.PlayerType.SCENE, sceneModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    private static void statistics(int resType, int targetId) {
        // The share type picks the channel code written with the action: PUSH gives "5", BANNER
        // "2", SPLASH "6". Any other share type records nothing, and only BANNER and SPLASH record
        // the parent id.
        switch (mJumpAble.getShareType()) {
            case PUSH:
                // 统计 行为分析 推送音频播放
                UserActDao.getInstance().insert(resType, String.valueOf(targetId), "5", "");
                break;
            case BANNER:
                // 统计 banner 音频操作
                UserActDao.getInstance().insert(resType, String.valueOf(targetId), "2", mJumpAble.getParentId() + "");
                break;
            case SPLASH:
                // 统计启动闪屏页响应
                UserActDao.getInstance().insert(resType, String.valueOf(targetId), "6", mJumpAble.getParentId() + "");
                break;
            default:
                break;
        }
    }


    private static void jumpToArticle(Context ctx, long id) {
        ChildArticleModel articleDto = new ChildArticleModel();
        articleDto.setId(id);
        // The share type and parent id of the current jump travel with the article as its share
        // type and source id.
        articleDto.setShareType(mJumpAble.getShareType());
        articleDto.setSourcesId(mJumpAble.getParentId());

        WebViewDataModel dto = WebViewDataModel.Builder.buildForArticle(articleDto);
        // Title, target type and share image are set after the builder, so these values override
        // whatever buildForArticle filled in.
        dto.title = mJumpAble.getTitle();
        dto.targetType = TargetType.Article;
        dto.shareImageUrl = mJumpAble.shareImageUrl();

        dto.id = id;
        WebActivity.start(ctx, dto);
    }

    /**
     * 跳转到专辑
     *
     * @param id 跳转的专辑Id
     */
    private static void jumpToAlbum(long id, Context context) {
        AlbumModel album = new AlbumModel();
        album.setId(id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", album);
        showActivity(context, SongInAlbumsActivity.class, bundle);
    }

    /**
     * 跳转activity
     */
    private static void showActivity(Context context,
                                     Class<? extends Activity> activityClass, Bundle bundle) {

        Intent intent = new Intent();
        // A null bundle is allowed and just starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, activityClass);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the launch from counting as a user action, so the
        // current activity gets no onUserLeaveHint for it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);

    }

    /**
     * 根据音频ID跳转到播放器
     *
     * @param id 音频ID
     */
    private static void jumpToPlayer(long id) {

        // Captured because a later jump may replace mJumpAble before the response arrives; the
        // callback must use the jump that sent the request.
        final JumpAble jump = mJumpAble;
        HttpRequest.get(AppApplication.getInstance(),
                ServiceUrls.Audio.getAudiosById(id), new TextHttpResponseHandler() {
                    // Failures are ignored, so a failed fetch opens no player and shows nothing.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        // The response holds one audio entity, wrapped into a one-item list that
                        // plays from index 0 in CYCLE mode.
                        ResponseModel<AudioModel> responseModel = JSON.parseObject(s, new TypeReference<ResponseModel<AudioModel>>() {
                        });
                        List<AudioModel> audioModels = new ArrayList<AudioModel>();
                        audioModels.add(responseModel.getEntity());
                        // This reads the jump that sent the request.
                        Playlist.PlayerType playerType = jump.getPlayerType();

                        Activity topActivity = ActivityStack.getInstance().topActivity();
                        // When the player is not on top a new one is started; otherwise the shared
                        // Playlist is refilled in place and the player is told by event, with a
                        // null scene.
                        if (!topActivity.getClass().equals(MusicPlayerActivity.class)) {
                            ((BaseActivity) ActivityStack.getInstance().topActivity())
                                    .startMusicPlayer(playerType, audioModels, 0, Playlist.Mode.CYCLE);
                        } else {
                            Playlist playlist = Playlist.getInstance();
                            playlist.playerType = jump.getPlayerType();
                            playlist.setData(audioModels);
                            playlist.setIndex(0);
                            playlist.setMode(Playlist.Mode.CYCLE);
                            EventBus.getDefault().post(new UpdateMusicPlayerAceivityEvent(jump.getTitle(), null));
                        }
                    }
                });

    }
}
