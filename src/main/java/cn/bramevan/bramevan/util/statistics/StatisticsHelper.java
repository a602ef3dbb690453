/*
 * Routes the app's analytics calls to two recorders: UMStatistics, which sends named events with
 * attribute maps to the Umeng MobclickAgent, and UBStatistics, which stores action rows through
 * UserActDao. Download, collection, audio share and play events go to both recorders. The event
 * overloads and serverBabyNormalEvent go only to UMStatistics. Article, click, comment, purchase,
 * try-listen and app background events go only to UBStatistics. Enum sources from
 * Shareable.ShareType and the play list's UBPlaySource become the integer source codes
 * UBStatistics expects, and play durations are read from the player singletons in whole seconds.
 */
package cn.bramevan.bramevan.util.statistics;

import android.content.Context;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.pay.trylisten.TryListenPlayer;

import java.util.HashMap;
import java.util.List;

/**
 * 友盟数据统计辅助类，尽量把方法写的与UBBaby业务相关，方便管理,禁止直接调用UMStatistics中的方法
 *
 */
public class StatisticsHelper {

    public static void event(Context ctx, String event) {
        // A negative value tells UMStatistics.event to record only a count, and the null map
        // leaves only the common attributes.
        UMStatistics.event(ctx, event, null, -1);
    }

    public static void event(Context ctx, String event, HashMap<String, String> attr) {
        UMStatistics.event(ctx, event, attr, -1);
    }

    public static void event(Context ctx, String event, String paramKey, String paramValue) {
        // UMStatistics wraps the single pair into a one-entry map and sends it as a count-only
        // event.
        UMStatistics.event(ctx, event, paramKey, paramValue);
    }

    public static void event(Context ctx, String event, HashMap<String, String> attr, int val) {
        UMStatistics.event(ctx, event, attr, val);
    }

    public static void serverBabyNormalEvent(Context ctx, String value) {
        UMStatistics.serverBabyNormalEvent(ctx, value);
    }

    /**
     * 添加下载事件（包含友盟和ub数据统计接口）
     *
     * @param ctx
     * @param musicList
     */
    public static void audioDownloadEvent(Context ctx, List<AudioModel> musicList) {
        // Passing a null audio selects the list branch of the private overload, and the 0 source
        // is not read on that branch.
        audioDownloadEvent(ctx, musicList, null, 0);
    }

    /**
     * 添加下载事件（包含友盟和ub数据统计接口）
     *
     * @param ctx
     * @param audio
     * @param source 该音频在客户端的来源
     */
    public static void audioDownloadEvent(Context ctx, AudioModel audio, int source) {
        // A non-null audio selects the single-item branch, where the list argument is not read.
        audioDownloadEvent(ctx, null, audio, source);
    }

    /**
     * 添加下载事件（包含友盟和ub数据统计接口）
     *
     * @param ctx
     * @param audio
     */
    private static void audioDownloadEvent(Context ctx, List<AudioModel> musicList, AudioModel audio, int source) {

        // The list branch iterates musicList, so the list overload needs a non-null list;
        // UBStatistics receives the whole list in one insert call.
        if (audio == null) {
            UBStatistics.downloadEvent(musicList);
            HashMap<String, String> attr = new HashMap<String, String>();
            for (AudioModel model : musicList) {
                attr.put("歌曲", model.getTitle());
            }
            UMStatistics.event(ctx, UMStatistics.UM_SONG_DOWNLOAD, attr);
        } else {
            // The single-audio path sends one count-only Umeng event keyed by title and one
            // UBStatistics row carrying the caller's source code.
            UMStatistics.event(ctx, UMStatistics.UM_SONG_DOWNLOAD, "歌曲", audio.getTitle());
            UBStatistics.downloadEvent(audio, source);
        }
    }


    /**
     * 添加收藏事件（包含友盟和ub数据统计的收藏事件）
     *
     * @param ctx
     * @param audio
     * @param source 该音频在客户端的来源
     */
    public static void audioCollectionEvent(Context ctx, AudioModel audio, int source) {
        // The audio must be non-null here, since its title is read before anything is recorded.
        UMStatistics.event(ctx, "song_fav", "歌曲", audio.getTitle());
        UBStatistics.collectionEvent(audio, source);
    }

    /**
     * 添加分享事件（包含友盟和ub数据统计接口）
     *
     * @param ctx
     * @param audio
     * @param source 该音频在客户端的来源
     */
    public static void audioShareEvent(Context ctx, AudioModel audio, int source) {
        UMStatistics.event(ctx, UMStatistics.UM_AUDIO_SHARE, "歌曲", audio.getTitle());
        UBStatistics.audioShareEvent(audio, source);
    }

    /**
     * 添加分享事件（包含友盟和ub数据统计接口）
     *
     * @param article
     */
    public static void articleShareEvent(Shareable article) {

        // getArticleSource turns the article's share type into a source code, and the article's
        // sources id is passed as the recommend-block id.
        UBStatistics.articleShareEvent(article.getId(), getArticleSource(article.getShareType()), article.getSourcesId());
    }

    public static void onClickEvent(int listType) {
        // Zeros fill the id, article source and audio source when only the page type is known.
        UBStatistics.onClickEvent(listType, 0, 0, 0);
    }

    public static void onClickEvent(int listType, long id, int articleSources) {
        UBStatistics.onClickEvent(listType, id, articleSources, 0);
    }

    public static void onClickEvent(int listType, long id, int articleSources, long audioSources) {
        UBStatistics.onClickEvent(listType, id, articleSources, audioSources);
    }

    /**
     * 音频评论事件
     *
     * @param audio
     */
    public static void audioCommentEvent(AudioModel audio) {
        UBStatistics.commentEvent(audio);
    }

    /**
     * 文章评论事件
     *
     * @param articleId
     * @param shareType       文章来源
     * @param recommendBlocId 在推荐区分类的Id
     */
    public static void articleCommentEvent(long articleId, Shareable.ShareType shareType, long recommendBlocId) {
        UBStatistics.commentEvent(articleId, getArticleSource(shareType), recommendBlocId);
    }

    /**
     * 专辑购买事件
     *
     * @param albumId 购买专辑Id
     */
    public static void purchaseAlbumEvent(long albumId) {
        UBStatistics.purchaseAlbumEvent(albumId);
    }

    /**
     * 文章点赞事件
     *
     * @param articleId
     * @param shareType       文章来源
     * @param recommendBlocId 在推荐区分类的Id
     */
    public static void articleLickEvent(long articleId, Shareable.ShareType shareType, long recommendBlocId) {
        UBStatistics.articleLickEvent(articleId, getArticleSource(shareType), recommendBlocId);
    }

    /**
     * 统计播放事件,播放一次统计一次
     *
     * @param song
     * @param isPlayFinished 是否播放完成
     */
    public static void playEvent(AudioModel song, boolean isPlayFinished) {
        // Integer division truncates the player position from milliseconds to whole seconds, e.g.
        // 90500 ms becomes 90 s.
        long playTime = IMediaOpertion.operation.getPlayingPostion() / 1000;//单位S
        // The source is taken from the persistent play list at the moment of the call, not from
        // the song.
        int source = getAudioSource(PersistentPlayListWrapper.getInstance().getPlaySource());
        // Only plays from 1 to 7200 seconds (two hours) are recorded; a play shorter than one
        // second, such as 800 ms truncating to 0, is dropped by both recorders.
        if (song != null && playTime >= 1 && playTime <= 2 * 60 * 60) {
            UBStatistics.playEvent(song, source, playTime);
            UMStatistics.playEvent(AppApplication.getInstance(), song, isPlayFinished, playTime);
        }
    }

    /*
     * 统计HomePage播放事件
     */
    public static void playEventHome(AudioModel song) {
        UBStatistics.playEventHome(song);
    }

    /**
     * 试听结束事件
     *
     * @param audioId
     */
    public static void tryListenEvent(long audioId) {
        // The position comes from the try-listen player, not the main one, and is truncated to
        // whole seconds; UBStatistics drops the event when audioId is not positive.
        long playTime = TryListenPlayer.getInstance().getPlayingPosition() / 1000;//单位S
        UBStatistics.tryListenEvent(audioId, playTime);
    }

    /**
     * app背景切换事件
     *
     * @param useTime App使用时长
     */
    public static void appBackgroundChanged(long useTime) {
        UBStatistics.appBackgroundChanged(useTime);
    }

    /**
     * Maps an article share type to the integer source code UBStatistics stores; null or any
     * unlisted type yields 0. BANNER maps to 2, the one value that makes UBStatistics pick
     * resource type 4 instead of 7.
     */
    private static int getArticleSource(Shareable.ShareType articleType) {
        int source = 0;
        if (articleType != null) {
            switch (articleType) {
                case DAILY_SELECTION_ARTICLE:
                    source = 25;
                    break;
                case RECOMMENDED_AGE_ARTICLE:
                    source = 24;
                    break;
                case ARTICLE:
                    source = 22;
                    break;
                case BANNER:
                    source = 2;
                    break;
                case ARTICLE_FILTER:
                    source = 23;
                    break;
            }
        }
        return source;
    }

    /**
     * Maps the play list's play source to the integer source code stored with play events; null or
     * an unlisted value yields 0. BANNER gives 2 here, as it does in getArticleSource.
     */
    private static int getAudioSource(AbstractPlayList.UBPlaySource playSource) {
        int source = 0;
        if (playSource != null) {
            switch (playSource) {
                case CATEGORY:
                    source = 16;
                    break;
                case PUSH:
                    source = 5;
                    break;
                case SPLASH:
                    source = 6;
                    break;
                case BANNER:
                    source = 2;
                    break;
                case SEARCH:
                    source = 1;
                    break;
                case DOWNLOAD:
                    source = 14;
                    break;
                case HISTORY:
                    source = 15;
                    break;
                case COLLECTION:
                    source = 13;
                    break;
                case ALBUM:
                    source = 8;
                    break;
                case AUDIO_RECOM:
                    source = 12;
                    break;
                case SCENE:
                    source = 4;
                    break;
                case XIMALAYA:
                    source = 21;
                    break;
            }
        }

        return source;
    }
}
