/*
 * Album detail screen that reads the album Bean passed in the intent extra "album" and loads its
 * tracks from /albums/{id}/audios into a recycler view. Tapping a track or the play-all bar calls
 * startPlayer. startPlayer loads the shared Playlist singleton and opens the player screen, asking
 * first through a dialog when the playlist has a theme name. The songs field joins the two halves:
 * the request fills it, and it is handed to both the adapter and the playlist.
 */
package cn.bramevan.bramevan.ui.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.SongInAlbumAdapter;
import cn.bramevan.bramevan.bean.Bean;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.ui.view.dialog.ChangeSceneDialog;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class SongInAlbumsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Album given by the caller; its id and title build the request URL and the playlist source
     * key.
     */
    private Bean album;
    private ImageView ablumsIv;
    private UltimateRecyclerView songLv;
    /**
     * Tracks from the last successful load, used by the adapter and by startPlayer.
     */
    private List<Song> songs;
    private SongInAlbumAdapter adapter;
    private LinearLayout playerLayout, nodata_layout;
    private CoordinatorLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        initWidget();
    }

    public void initWidget() {
        ablumsIv = (ImageView) findViewById(R.id.ablumsIv);
        playerLayout = (LinearLayout) findViewById(R.id.playerLayout);
        playerLayout.setOnClickListener(this);
        songLv = (UltimateRecyclerView) findViewById(R.id.songLv);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
        nodata_layout.setOnClickListener(this);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        songLv.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        songLv.setLayoutManager(layoutManager);
        // The extra must be present, because album is dereferenced at once for the title.
        album = (Bean) getIntent().getSerializableExtra("album");
        setTitle(album.getTitle());
        showBack();
        requestAlbums();
        showNetworkDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playerLayout://播放列表
                // The play-all bar starts playback from the first track.
                startPlayer(0);
                break;
            case R.id.nodata_layout:
                // Tapping the no-data overlay retries the load.
                requestAlbums();
                break;
            default:
                break;
        }
    }

    /**
     * Page tracking starts here and ends in onPause under the same page name; showNowplaying runs
     * on every resume.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索结果列表（专辑）"); //统计页面
        MobclickAgent.onResume(this);
        showNowplaying();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索结果列表（专辑）");
        MobclickAgent.onPause(this);
    }

    private void requestAlbums() {
        showLoading();
        // On failure the list area is hidden behind the no-data overlay. On success the reverse
        // happens, and only then is the album banner image loaded.
        request1 = HttpRequest.get(this, "/albums/" + album.getId() + "/audios", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Trace.i("get album audios error:" + responseString);
                nodata_layout.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Trace.i("album audio:" + responseString);
                hideLoading();
                nodata_layout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                Result<Song> result = Utils.parseResult(responseString, Song.class);
                songs = result.list;
                ImageHelper.displayImage(ablumsIv, album.getBannerImage(), R.mipmap.pic_default_album);
                // The adapter is created on the first success, wired to the item listener and
                // attached to the list.
                if (adapter == null) {
                    adapter = new SongInAlbumAdapter(SongInAlbumsActivity.this, songs);
                    adapter.setOnItemClickListener(onItemClickListener);
                    songLv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    private SongInAlbumAdapter.OnItemClickListener onItemClickListener = new SongInAlbumAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            startPlayer(position);
        }

    };

    private void startPlayer(int position) {
        Playlist playlist = Playlist.getInstance();
        // The source key combines id and title; for example, id 12 titled Lullabies gives
        // "album:12:Lullabies". A matching key means the playlist already holds this album, so
        // only the index moves; otherwise the songs are loaded and the key replaced.
        String dataSource = "album:" + album.getId() + ":" + album.getTitle();
        if (playlist.dataSource != null && playlist.dataSource.equalsIgnoreCase(dataSource)) {
            if (playlist.getCurrentIndex() != position) {
                playlist.setIndex(position);
            }
        } else {
            playlist.setData(songs);
            playlist.dataSource = dataSource;
            playlist.setIndex(position);
        }
        Bundle bundle = new Bundle();
        // The player screen receives the album title under album_name.
        bundle.putSerializable("album_name", album.getTitle());
        // When a theme name is set, the player opens only after the dialog's submit button; cancel
        // just closes the dialog.
        if (Playlist.getInstance().themeName != null) {
            final ChangeSceneDialog dialog = new ChangeSceneDialog(SongInAlbumsActivity.this, R.style.dialogStyle);
            dialog.show();
            dialog.setTheme();
            dialog.OnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.btn_submit:
                            showActivity(SongInAlbumsActivity.this, CategoryMusicPlayerActivity.class, bundle);
                            dialog.dismiss();
                            break;
                        default:
                    }
                }
            });
        } else {
            showActivity(SongInAlbumsActivity.this, CategoryMusicPlayerActivity.class, bundle);
        }
    }
}
