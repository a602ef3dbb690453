package cn.bramevan.bramevan.mediapalyer.playlist.list;

import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.FileUtils;

import java.io.File;
import java.util.List;

public class DownloadPlayList extends AlbumPlayList {

    public DownloadPlayList(List<AudioModel> audios, int index, PlayMode playMode) {
        super(UBPlaySource.DOWNLOAD, audios, index, playMode);
    }

    /**
     * Reads the stored playerCurrentAuido without recomputing it. If FileUtils.isNoFile is false
     * for the download path or its ".bramevan2" variant, it plays the decrypted path when decryptFile
     * returns one, else the raw path, as a file URI. Otherwise the remote URL stays.
     */
    @Override
    public AudioModel getPlayerCurrentAuido() {
        AudioModel audio = playerCurrentAuido;
        String playUrl = audio.getUrl();
        if(!FileUtils.isNoFile(audio.downloadFilePath) || !FileUtils.isNoFile(audio.downloadFilePath + ".bramevan2")){
            String decryptFilePath = decryptFile(audio, audio.downloadFilePath);
            if (decryptFilePath == null){
                playUrl = audio.downloadFilePath;
            } else {
                playUrl = decryptFilePath;
            }
            playUrl = new File(playUrl).toURI().toString();
        }
        audio.setValidPlayUrl(playUrl);
        return audio;
    }
}
