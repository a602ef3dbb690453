/*
 * Wraps a local audio file together with its formatted duration, which is read once from the
 * file's metadata when the object is built.
 */
package cn.bramevan.bramevan.discover.enties;

import android.media.MediaMetadataRetriever;

import cn.bramevan.bramevan.util.Utils;

import java.io.File;

public class SongInfo {
    public String duration;
    public File file;
    public SongInfo(File file){
        this.file = file;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try{
            // The absolute path is passed as is, so a file name is used exactly as on disk.
            mmr.setDataSource(file.getAbsolutePath());
            // The metadata duration is a string of milliseconds, and it may be null when the file
            // carries no duration.
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // Any failure here, such as a null or non-numeric duration or an unreadable file,
            // falls through to a duration formatted from 0.
            this.duration = Utils.milsecToTimet(Long.parseLong(durationStr));
        }catch (Exception e){
            e.printStackTrace();
            this.duration = Utils.milsecToTimet(0L);
        }finally {
            // The retriever is released on every path, and an error during release is only
            // printed.
            try{
                mmr.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
