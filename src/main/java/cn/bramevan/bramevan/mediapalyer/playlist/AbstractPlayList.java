/*
 * Base for play lists: it holds the audios, the current index, the play source and a cycle of play
 * modes. Subclasses decide the stepping (pre, next, hasNext, setIndex) and which modes exist.
 * getValidPlayUrlAudio sets an audio's playable address: a local decrypted copy when the cache
 * records a download, otherwise the audio's url.
 */
package cn.bramevan.bramevan.mediapalyer.playlist;

import android.text.TextUtils;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.cache.TCache;

import java.io.File;
import java.io.Serializable;
import java.util.List;

//这里是抽象的一个播放列表
public abstract class AbstractPlayList implements Serializable {
    /**
     * Kept as the caller's list, not copied.
     */
    protected List<AudioModel> audios;
    //记录当前播放的index
    protected int index;

    protected PlayMode playMode;
    /**
     * Position in playModes. It starts as indexOf(playMode), which is -1 when that mode is not
     * configured.
     */
    private int playModeIndex = 0;
    protected List<PlayMode> playModes;
    protected abstract boolean hasNext();

    protected UBPlaySource playSource;

    protected abstract  List<PlayMode> configPlayMode();

    public abstract AudioModel pre(boolean isFilterNotPayedAudio) ;

    public abstract AudioModel next(boolean isFilterNotPayedAudio);

    public abstract int getIndex();
    public abstract List<AudioModel> getAudios();
    public abstract AudioModel setIndex(int index);
    public abstract AudioModel getViewCurrentAudio();
    public abstract AudioModel getPlayerCurrentAuido();

    public AbstractPlayList(UBPlaySource playSource, List<AudioModel> audios, int index, PlayMode playMode) {
        // configPlayMode runs from this constructor, before any subclass field initializers, so an
        // override must not read subclass fields.
        this.playModes = configPlayMode();
        this.playModeIndex = playModes.indexOf(playMode);
        this.index = index;
        this.audios = audios;
        this.playMode = playMode;
        this.playSource = playSource;
    }

    public PlayMode getPlayMode() {
        return this.playMode;
    }
    public UBPlaySource getPlaySource() { return  this.playSource; }

    //切换到下一个播放模式，循环使用 playModes
    public PlayMode nextPlayMode() {
        playModeIndex++;
        // Modulo keeps the modes cycling. With [LIST, CYCLE, RANDOM] and CYCLE current, index 1
        // becomes 2 for RANDOM, then 3 % 3 = 0 for LIST; starting from -1, the first call lands on
        // slot 0.
        playMode = playModes.get(playModeIndex%playModes.size());
        return playMode;
    }

    /**
     * Changes the given audio in place and returns the same object; null passes through unchanged.
     */
    protected AudioModel getValidPlayUrlAudio(AudioModel audioModel) {
        if(audioModel != null) {
            //已下载音频的本地路径
            String downloadFilePath = getDownloadFilePath(audioModel);
            //有本地文件时优先播放本地文件
            if(!TextUtils.isEmpty(downloadFilePath)) {
                audioModel.setValidPlayUrl(downloadFilePath);
            }else {
                //没有本地文件则使用网络地址
                audioModel.setValidPlayUrl(audioModel.getUrl());
            }
        }
        return audioModel;
    }

    //从缓存中判断是否下载过这个音频，返回可播放的本地文件路径
    private String getDownloadFilePath(AudioModel audioModel) {
        // The cached value under the audio's id key is taken as the downloaded file's path. With
        // no cache entry there is no local copy, and null is returned.
        String downloadFileId = TCache.getInstance().get("download_audio_id" + audioModel.getId());
        String dncyprtFilePath = null;
        if(!TextUtils.isEmpty(downloadFileId)) {
            dncyprtFilePath = decryptFile(audioModel, downloadFileId);
            if (dncyprtFilePath == null) {
                // Falls back to the model's stored download path when the cached path is not a
                // ".bramevan" file or decryption returns null.
                dncyprtFilePath = audioModel.downloadFilePath;
            }
        }
        return dncyprtFilePath;
    }

    //判断是否下载，如果下载了就解密一下，为了把音频放入播放器
    protected String decryptFile(AudioModel audioModel,String downloadFilePath) {
        String dncyprtFilePath = null;
        //判断是否是加密的一个标准就是文件后缀名
        if(!TextUtils.isEmpty(downloadFilePath) && downloadFilePath.endsWith(".bramevan")) {
        // For a download at /d/a.bramevan, the decrypted copy is looked for at
        // /d/a.bramevan.bramevan2.
        File decryptedFile = new File(downloadFilePath + ".bramevan2");
        // An existing ".bramevan2" file beside the download counts as already decrypted.
        // setNeedDecrypt records whether decryption had to run now.
        boolean isDecryp = !decryptedFile.exists();
            audioModel.setNeedDecrypt(isDecryp);
            if(!isDecryp) {
                dncyprtFilePath = decryptedFile.getPath();
            }else {
                // Whatever path FileUtils.decryptFile returns is used; a null result makes
                // getDownloadFilePath fall back as noted there.
                dncyprtFilePath = FileUtils.decryptFile(downloadFilePath);
            }
        }
        return dncyprtFilePath;
    }

    public enum PlayMode{
        LIST,
        CYCLE,
        SINGLE_CYCLE,
        RANDOM,
    }

    public enum UBPlaySource {
        SCENE,
        AUDIO_RECOM,
        CATEGORY,
        ALBUM,
        DOWNLOAD,
        COLLECTION,
        HISTORY,
        SEARCH,
        BANNER,
        PUSH,
        SPLASH,
        XIMALAYA,
        INTERNAL_AUDIO,
        HOME_ALBUM_ONE,
        HOME_ALBUM_TWO,
        HOME_ALBUM_THRESS,
        DOCUMENTS_CACHES_PRODUNCTS,
    }

}
