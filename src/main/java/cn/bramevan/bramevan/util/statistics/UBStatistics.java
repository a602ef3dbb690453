/*
 * Turns each tracked user action into a call on the UserActDao singleton, which records it. Most
 * actions go through the five-argument insert, with a resource type derived from the item and a
 * fixed second argument per action: 1 for downloads, 2 for collections, 3 for shares, 7 for
 * comments and 8 for likes. Audio gets resource type 6 when its audio type is 11 and 1 otherwise.
 * Articles get 4 when their source code is 2 and 7 otherwise. Most methods are protected for
 * StatisticsHelper in the same package, and several skip input with a zero or non-positive id.
 */
package cn.bramevan.bramevan.util.statistics;

import cn.bramevan.bramevan.dao.UserActDao;
import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

/**
 * 统计UBBaby APP在各方面上的主要数据
 *
 */
public class UBStatistics {

    /**
     * onClick事件
     *
     * @param listType        页面的type
     * @param id              文章或音频的id
     * @param articleSources  文章的来源
     * @param recommendBlocId 推荐区的id
     */
    protected static void onClickEvent(int listType, long id, int articleSources, long recommendBlocId) {
        UserActDao.getInstance().insertOnClick(listType, id, articleSources, recommendBlocId);
    }

    /**
     * 批量下载事件
     *
     * @param songList
     */
    protected static void downloadEvent(List<AudioModel> songList) {
        // The whole list is handed over in one call; no per-item resource type or source is
        // computed here.
        UserActDao.getInstance().insert(songList);
    }

    /**
     * 单个音频下载事件
     *
     * @param audio
     * @param sources
     */
    protected static void downloadEvent(AudioModel audio, int sources) {
        int resType = audio.getAudioType() == 11 ?
                6 : 1;

        // The audio's sources id fills the last argument, the slot that article events use for the
        // recommend-block id.
        UserActDao.getInstance().insert(resType, 1,
                audio.getId(), sources, audio.getSourcesId());
    }

    /**
     * 音频分享事件
     *
     * @param sources
     */
    protected static void audioShareEvent(AudioModel audio, int sources) {
        int resType = audio.getAudioType() == 11 ?
                6 : 1;

        UserActDao.getInstance().insert(resType, 3,
                audio.getId(), sources, audio.getSourcesId());
    }

    /**
     * 文章分享事件
     *
     * @param articleId       文章的id
     * @param articleSources  文章的来源
     * @param recommendBlocId 推荐区的id
     */
    protected static void articleShareEvent(long articleId, int articleSources, long recommendBlocId) {
        // Source code 2 comes from getArticleSource for a BANNER share type; every other code,
        // including 0, gives resource type 7.
        int resType = articleSources == 2 ?
                4 : 7;

        UserActDao.getInstance().insert(resType, 3,
                articleId, articleSources, recommendBlocId);
    }

    /**
     * 音频收藏事件
     *
     * @param audio
     * @param sources
     */
    protected static void collectionEvent(AudioModel audio, int sources) {
        int resType = audio.getAudioType() == 11 ?
                6 : 1;

        UserActDao.getInstance().insert(resType, 2,
                audio.getId(), sources, audio.getSourcesId());
    }


    /**
     * 添加播放事件，包括专辑的入口
     *
     * @param audio
     * @param sources 该音频在客户端的来源
     * @param time    播放时长
     */
    protected static void playEvent(AudioModel audio, int sources, long time) {
        // Plays of audio whose sources id is 0 are not recorded, and the duration is narrowed to
        // int, which holds the at most 7200 seconds that StatisticsHelper lets through.
        if (audio != null && audio.getSourcesId() != 0) {
            UserActDao.getInstance().insertPlay(audio.getValidPlayUrl(), audio.getId(), sources,
                    audio.getSourcesId(), (int) time);
        }
    }

    /*
     * 添加HomePage播放事件
     */
    protected static void playEventHome(AudioModel audio) {
        if (audio != null) {
            UserActDao.getInstance().insertPlayHome(audio.getId());
        }
    }

    /**
     * 试听结束事件
     *
     * @param audioId
     * @param time
     */
    protected static void tryListenEvent(long audioId, long time) {
        // Non-positive ids are dropped, and the time is stored as passed, in seconds from the
        // caller.
        if (audioId > 0) {
            UserActDao.getInstance().insertTryListenEvent(audioId, time);
        }
    }

    /**
     * 文章点赞事件
     *
     * @param articleId       文章的id
     * @param articleSources  文章的来源
     * @param recommendBlocId 推荐区的id
     */
    protected static void articleLickEvent(long articleId, int articleSources, long recommendBlocId) {
        int resType = articleSources == 2 ?
                4 : 7;

        UserActDao.getInstance().insert(resType, 8,
                articleId, articleSources, recommendBlocId);
    }

    /**
     * 音频评论事件
     *
     * @param audio 评论的音频
     */
    protected static void commentEvent(AudioModel audio) {
        // Audio comments always use resource type 1 and source 19, whatever the audio type, and
        // the sources id travels in the recommend-block slot.
        commentEvent(1, audio.getId(), 19,
                audio.getSourcesId());
    }

    /**
     * 文章评论事件
     *
     * @param articleId       文章的id
     * @param articleSources  文章的来源
     * @param recommendBlocId 推荐区的id
     */
    protected static void commentEvent(long articleId, int articleSources, long recommendBlocId) {
        int resType = articleSources == 2 ?
                4 : 7;
        commentEvent(resType, articleId, articleSources, recommendBlocId);

    }

    /**
     * Both comment overloads end here with 7 as the fixed second argument; articleId holds an
     * audio id when called from the audio overload.
     */
    private static void commentEvent(int resType, long articleId, int articleSources, long recommendBlocId) {

        UserActDao.getInstance().insert(resType, 7,
                articleId, articleSources, recommendBlocId);
    }

    /**
     * 专辑购买事件
     *
     * @param albumId 购买专辑ID
     */
    public static void purchaseAlbumEvent(long albumId) {
        // Albums with an id of zero or less are ignored.
        if (albumId > 0) {
            UserActDao.getInstance().insertPurchaseEvent(3,
                    11, albumId);
        }
    }

    /**
     * APP背景转换,（A->B/B->A）
     *
     * @param useTime
     */
    protected static void appBackgroundChanged(long useTime) {
        // Uses UserActDao's one-argument insert, which takes only the usage time.
        UserActDao.getInstance().insert(useTime);
    }

}
