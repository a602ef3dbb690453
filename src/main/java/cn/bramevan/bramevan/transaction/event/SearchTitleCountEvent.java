/*
 * Carries four result counts and a search tag in public fields, each copied unchanged from the
 * constructor.
 */
package cn.bramevan.bramevan.transaction.event;

import cn.bramevan.bramevan.ui.fragment.search.SearchFragmentTag;

public class SearchTitleCountEvent {
    public SearchFragmentTag tag;
    public int albumCount;
    public int audioCount;
    public int videoCount;
    public int videoAlbumCount;

    /**
     * Arguments run album, audio, video, video-album, then tag; swapping the two video ints still
     * compiles.
     */
    public SearchTitleCountEvent(int albumCount, int audioCount, int videoCount,int videoAlbumCount, SearchFragmentTag tag){
        this.albumCount=albumCount;
        this.audioCount=audioCount;
        this.videoAlbumCount=videoAlbumCount;
        this.videoCount=videoCount;
        this.tag=tag;
    }
}
