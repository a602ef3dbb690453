/*
 * Shows a list of songs with an empty-state panel, an edit button and a random-play button, and
 * subclasses supply the songs, title, player type and adapter type. onCreate takes one snapshot
 * from songs(), copies it into showSongs and builds the views and adapter before updateLayout
 * toggles the list against the empty panel. While the screen is open, EventBus add and remove
 * events change only showSongs. A returned activity result then replaces the displayed list,
 * either with the list sent back by the select screen or with the contents of showSongs.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.BaseMineMusicListAdapter;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.AddSongToCollectionsEvent;
import cn.bramevan.bramevan.transaction.event.RemoveSongToCollectionsEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMusicListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Result code that makes onActivityResult reload the displayed list from showSongs.
     */
    public static final int RESULT_INDEX = 7;
    /**
     * Result code expected back from MineMusicSelectActivity, whose "songs" extra replaces the
     * displayed list.
     */
    public static final int MINE_RESULT_INDEX = 8;

    private TextView nodataTv;
    private LinearLayout nodataLy;

    private ImageTextView leftBtn;
    private ImageTextView rightBtn;
    private ListView songLv;

    /**
     * List shared with the adapter, played on clicks and passed to the select screen; it can be
     * replaced by reference in onActivityResult.
     */
    private List<Song> songs;
    private BaseMineMusicListAdapter adapter;

    public abstract String title();
    public abstract List<Song> songs();
    public abstract Playlist.PlayerType playerType();
    public abstract String nodataText();
    public abstract int type();
    public abstract int layout();

    /**
     * Copy of the songs that collection events keep current without touching the visible list,
     * applied only when a RESULT_INDEX result arrives.
     */
    private List<Song> showSongs = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are chosen by resultCode alone and requestCode is not checked; without data the
        // current list stays as it is.
        if (MINE_RESULT_INDEX == resultCode) {
            if (data != null) {
                songs = (List<Song>) data.getSerializableExtra("songs");
                adapter.notifyDataSetChanged(songs);
                updateLayout();
            }
        }
        if (RESULT_INDEX == resultCode) {
            // Clears and refills the same list object instead of assigning showSongs, so the
            // displayed list and the event-updated copy stay separate.
            songs.clear();
            songs.addAll(showSongs);
            adapter.notifyDataSetChanged(songs);
            updateLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_mine_music_list);
        EventBus.getDefault().register(this);
        // songs() is called once here, and it must run before initView because the adapter is
        // built from this list.
        songs = songs();
        showSongs.addAll(songs);
        showBackButton();
        initView();
        // Runs after initView because it needs the buttons, the empty panel and the list view.
        updateLayout();
    }

    public void onEventMainThread(AddSongToCollectionsEvent event) {
        // New collection entries go to the front, so a later RESULT_INDEX reload lists them first.
        showSongs.add(0, event.song);
    }

    public void onEventMainThread(RemoveSongToCollectionsEvent event) {
        // Removal relies on Song.equals to match the event's song.
        showSongs.remove(event.song);
    }

    private void initView() {
        setTitle(title());
        nodataTv = (TextView) findViewById(R.id.nodataTv);
        nodataLy = (LinearLayout) findViewById(R.id.nodataLy);
        nodataTv.setText(nodataText());

        leftBtn = (ImageTextView) findViewById(R.id.controlBtn);
        leftBtn.setOnClickListener(this);

        rightBtn = (ImageTextView) findViewById(R.id.playOrClearBtn);
        rightBtn.setOnClickListener(this);

        songLv = (ListView) findViewById(R.id.songLv);
        songLv.setOnItemClickListener(this);

        if (adapter == null) {
            adapter = new BaseMineMusicListAdapter(this, songs, type());
            songLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged(songs);
        }
    }

    private void updateLayout() {
        // Empty or null list: both buttons are disabled and grey, and the no-data panel replaces
        // the list.
        if (Utils.isListNull(songs)) {
            rightBtn.setEnabled(false);
            leftBtn.setEnabled(false);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setDrawableLeft(R.mipmap.btn_list_edit_disable);
            leftBtn.setTextColor(getResources().getColor(R.color.gray_5));
            rightBtn.setDrawableLeft(R.mipmap.btn_list_play_disable);
            rightBtn.setText("随机播放");
            rightBtn.setTextColor(getResources().getColor(R.color.gray_5));
            nodataLy.setVisibility(View.VISIBLE);
            songLv.setVisibility(View.GONE);
        } else {
            rightBtn.setEnabled(true);
            leftBtn.setEnabled(true);
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setDrawableLeft(R.drawable.selector_btn_list_edit);
            rightBtn.setDrawableLeft(R.drawable.selector_img_random_play);
            rightBtn.setText("随机播放");
            nodataLy.setVisibility(View.GONE);
            songLv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Plays the clicked song from its position in the displayed list in cycle mode.
        startCategoryMusicPlayer(playerType(), songs, position, Playlist.Mode.CYCLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.controlBtn:
                Bundle bundle = new Bundle();
                bundle.putString("title", title());
                // The cast requires songs() to return a Serializable List implementation,
                // otherwise it throws ClassCastException.
                bundle.putSerializable("songs", (Serializable) songs);
                showActivityForResult(this, MineMusicSelectActivity.class, bundle, MINE_RESULT_INDEX);
                break;
            case R.id.playOrClearBtn:
                // Starts the whole list in random mode beginning at index 0.
                startCategoryMusicPlayer(playerType(), songs, 0, Playlist.Mode.RANDOM);
                break;
        }
    }
}
