/*
 * A small working replacement for the Ximalaya open SDK's Album (not served on Maven Central),
 * not the SDK itself: one album of a batch answer (keys id, album_title, cover_url_large,
 * include_track_count).
 */
package com.ximalaya.ting.android.opensdk.model.album;

public class Album {

    private final long id;
    private final String albumTitle;
    private final String coverUrlLarge;
    private final long includeTrackCount;

    public Album(long id, String albumTitle, String coverUrlLarge, long includeTrackCount) {
        this.id = id;
        this.albumTitle = albumTitle;
        this.coverUrlLarge = coverUrlLarge;
        this.includeTrackCount = includeTrackCount;
    }

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }
}
