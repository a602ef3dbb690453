/*
 * A small working replacement for the Ximalaya open SDK's Track (not served on Maven Central),
 * not the SDK itself: one track of a tracks answer (keys id, track_title, track_intro,
 * cover_url_large, download_url, play_url_64).
 */
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {

    private final long dataId;
    private final String trackTitle;
    private final String trackIntro;
    private final String coverUrlLarge;
    private final String downloadUrl;
    private final String playUrl64;

    public Track(long dataId, String trackTitle, String trackIntro, String coverUrlLarge,
                 String downloadUrl, String playUrl64) {
        this.dataId = dataId;
        this.trackTitle = trackTitle;
        this.trackIntro = trackIntro;
        this.coverUrlLarge = coverUrlLarge;
        this.downloadUrl = downloadUrl;
        this.playUrl64 = playUrl64;
    }

    public long getDataId() {
        return dataId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }
}
