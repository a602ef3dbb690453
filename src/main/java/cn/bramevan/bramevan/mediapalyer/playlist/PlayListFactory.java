/*
 * Picks the concrete play list for a PlayListDataConfiguration by switching on its play source.
 * SCENE and DOWNLOAD get dedicated list types, while every other source falls to the default
 * branch and becomes an AlbumPlayList that keeps the source value. Each branch passes the same
 * audios, the index cast to int, and the play mode.
 */
package cn.bramevan.bramevan.mediapalyer.playlist;

import cn.bramevan.bramevan.mediapalyer.playlist.list.AlbumPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.list.DownloadPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.list.ScenePlayList;

public class PlayListFactory {
    public static AbstractPlayList create(PlayListDataConfiguration configuration){
        AbstractPlayList playList;
        switch (configuration.getUBPlaySource()){
            case SCENE:
                playList = new ScenePlayList(configuration.getAudios(), (int) configuration.getIndex(), configuration.getPlayMode());
                break;
            case DOWNLOAD:
                playList = new DownloadPlayList(configuration.getAudios(), (int) configuration.getIndex(), configuration.getPlayMode());
                break;
            default:
                playList = new AlbumPlayList(configuration.getUBPlaySource(), configuration.getAudios(), (int) configuration.getIndex(), configuration.getPlayMode());
                break;
        }
        return playList;
    }
}
