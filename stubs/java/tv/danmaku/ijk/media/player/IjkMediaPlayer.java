/*
 * A small working replacement for tv.danmaku.ijk.media.player.IjkMediaPlayer (ijkplayer's native
 * ffmpeg player, not served on Maven Central), not the library itself: it hands on to
 * android.media.MediaPlayer through AndroidMediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AndroidMediaPlayer {

    public IjkMediaPlayer() {
    }
}
