/*
 * Carries one Song in a public field, set by the constructor.
 */
package cn.bramevan.bramevan.transaction.event;

import cn.bramevan.bramevan.bean.Song;

public class RemoveSongToCollectionsEvent {

    public Song song;

    public RemoveSongToCollectionsEvent(Song song) {
        this.song = song;
    }
}
