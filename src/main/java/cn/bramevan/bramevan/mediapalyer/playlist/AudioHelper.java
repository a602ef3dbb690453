/*
 * Static checks on an AudioModel: whether it may be favorited or downloaded, whether it already
 * is, and whether it is a normal song or a view. The favorite and download checks combine flags on
 * the model with the FavoriteManger and DownloadManager singletons. Each returns false for a null
 * audio.
 */
package cn.bramevan.bramevan.mediapalyer.playlist;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.util.Trace;

import git.dzc.downloadmanagerlib.download.DownloadManager;

/**
 * Description：提供音频判断是否下载、收藏的相关逻辑
 */

public class AudioHelper {

    public static class Favorite {
        public static boolean isCanFavorite(AudioModel audioModel) {
            if (audioModel == null) {
                return false;
            }
            // Logs the three parts of the decision before combining them.
            Trace.d("isCanFavorite", "-----------------isCanFavorite-------------"+isNormalSong(audioModel)+audioModel.isFavorite()+(audioModel.getAudioType()!= 11));
            // isFavorite here is the model's own flag, not the FavoriteManger membership that the
            // method below checks.
            return audioModel != null && isNormalSong(audioModel)&& audioModel.isFavorite()&&(audioModel.getAudioType()!= 11);
        }

        public static boolean isFavorite(AudioModel audioModel) {
            return audioModel != null && FavoriteManger.getInstance().isContains(audioModel.getId());
        }
    }


    //判断是否下载
    public static class Download {
        public static boolean isCanDownload(AudioModel audioModel) {
            return audioModel != null && isNormalSong(audioModel)&&audioModel.isDown();
        }

        public static boolean isDownloading(AudioModel audioModel) {
            // The manager is fetched before the null test, so getInstance runs even for a null
            // audio.
            DownloadManager downloadManager =  DownloadManager.getInstance();
            return audioModel != null && downloadManager.isDownloading(audioModel);
        }

        public static boolean isDownloaded(AudioModel audioModel) {
            DownloadManager downloadManager =  DownloadManager.getInstance();
            return audioModel != null && downloadManager.isDownloaded(audioModel);
        }

        public static boolean isExits(AudioModel audioModel) {
            DownloadManager downloadManager =  DownloadManager.getInstance();
            return audioModel != null && downloadManager.isExist(audioModel);
        }


    }

    /**
     * isCanFavorite and isCanDownload both require this.
     */
    public static boolean isNormalSong(AudioModel audio){
        //音频类型为 3 或 4 的不算普通音频
        return audio != null&&audio.getAudioType()!= 3
                &&audio.getAudioType()!= 4;
    }

    /**
     * Only bgUrl decides; the audio type is not consulted.
     */
    public static boolean isView(AudioModel audio){

        //这里是判断是不是View
        return audio != null&&audio.bgUrl!=null;
    }

}
