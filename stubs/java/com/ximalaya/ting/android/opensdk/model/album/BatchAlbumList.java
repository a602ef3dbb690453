/*
 * A small working replacement for the Ximalaya open SDK's BatchAlbumList (not served on Maven
 * Central), not the SDK itself: the albums of a get_batch answer.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class BatchAlbumList {

    private final List<Album> albums;

    public BatchAlbumList(List<Album> albums) {
        this.albums = albums;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
