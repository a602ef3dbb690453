package cn.bramevan.bramevan.discover.enties;

import android.media.MediaMetadataRetriever;

import cn.bramevan.bramevan.util.Utils;

import java.io.File;
import java.net.URLDecoder;

public class SongInfo {
    public String duration;
    public File file;
    /**
     * On any failure, such as an unreadable file or a missing duration making parseLong fail, the
     * duration falls back to the formatted value of 0 ms.
     */
    public SongInfo(File file){
        this.file = file;
        try{
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // The path is URL-decoded first, so "%20" in a file name becomes a space.
            mmr.setDataSource(URLDecoder.decode(file.getAbsolutePath(), "UTF-8"));
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            this.duration = Utils.milsecToTimet(Long.parseLong(durationStr));
            mmr.release();
        }catch (Exception e){
            e.printStackTrace();
            this.duration = Utils.milsecToTimet(0L);
        }
    }
}
