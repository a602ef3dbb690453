/*
 * A small working replacement for tv.danmaku.ijk.media.exo.IjkExoMediaPlayer (ijkplayer's
 * ExoPlayer wrapper, not served on Maven Central), not the library itself: it hands on to
 * android.media.MediaPlayer through AndroidMediaPlayer. content:, android.resource: and file:
 * URIs are opened through the context, anything else (paths, http URLs) as given.
 */
package tv.danmaku.ijk.media.exo;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

public class IjkExoMediaPlayer extends AndroidMediaPlayer {

    private final Context context;

    public IjkExoMediaPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if ("content".equals(scheme) || "android.resource".equals(scheme) || "file".equals(scheme)) {
            mediaPlayer.setDataSource(context, uri);
        } else {
            mediaPlayer.setDataSource(path);
        }
    }
}
