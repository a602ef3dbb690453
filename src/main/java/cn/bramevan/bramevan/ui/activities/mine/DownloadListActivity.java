/*
 * Fills the base song-list screen with the songs returned by MusicDownloadDao, using the DOWNLOAD
 * player type and adapter type 2.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.dao.MusicDownloadDao;
import cn.bramevan.bramevan.transaction.Playlist;

import java.util.List;

public class DownloadListActivity extends BaseMusicListActivity {

    private MusicDownloadDao dao;

    @Override
    public int layout() {
        return 0;
    }

    @Override
    public String title() {
        return "离线收听";
    }

    @Override
    public List<Song> songs() {
        // A new DAO is created on each call, and the base activity calls this once, in onCreate.
        dao = new MusicDownloadDao();
        return dao.getDownloadedSongs();
    }

    @Override
    public Playlist.PlayerType playerType() {
        return Playlist.PlayerType.DOWNLOAD;
    }

    @Override
    public String nodataText() {
        return "您还没有离线任何节目哦~\n离线收听，更省流量哦!";
    }

    @Override
    public int type() {
        return 2;
    }
}
