/*
 * Carries one Song in a public field, set by the constructor.
 */
package cn.bramevan.bramevan.transaction.event;

import cn.bramevan.bramevan.bean.Song;

public class AddSongToCollectionsEvent {

    public Song song;

    public AddSongToCollectionsEvent(Song song) {
        this.song = song;
    }
}
