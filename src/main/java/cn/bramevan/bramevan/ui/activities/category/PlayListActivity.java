/*
 * Shows the shared Playlist's songs with the current one highlighted along with its play state,
 * and keeps the highlight in step by listening for MediaChangeEvent on the EventBus. Tapping a row
 * closes the screen with a slide-down transition, first setting result code 3 with a songIndex
 * extra when the tap names a different song. The back button closes the screen the same way
 * without setting a result.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.PlayListAdapter;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.MediaChangeEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 当前播放列表
 */
public class PlayListActivity extends BaseActivity {
    private ImageView backIv;
    private PlayListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catetory_music_list);
        // Registered here and unregistered in onDestroy, so change events reach this screen for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        initWidget();
    }

    private void initWidget() {
        setTitle("播放列表");
        // backIv below is the same view, so it gets this click handler here and its background
        // after.
        showBackButton();

        List<AudioModel> songs = Playlist.getInstance().getSongs();
        backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setBackgroundResource(R.drawable.selector_btn_topbar_playing_back);
        ListView music_lv = (ListView) findViewById(R.id.music_lv);
        adapter = new PlayListAdapter(songs);
        music_lv.setAdapter(adapter);

        adapter.setPlayAnimStatus(Playlist.getInstance().isPlaying);
        adapter.setCurrentIndex(Playlist.getInstance().getCurrentIndex());
        music_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Playlist playlist = Playlist.getInstance();
                // A result is set only when the tapped position is not the one playing and is not
                // equal to the song count. With 5 songs and current index 2, tapping 4 returns
                // songIndex 4, while tapping 2 or 5 just closes.
                if(playlist.getCurrentIndex() != position && (playlist.getSongs().size()!=position)) {
                    Intent intent = new Intent();
                    intent.putExtra("songIndex", position);
                    setResult(3, intent);
                }
                finish();
                overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
            }
        });
    }

    /**
     * Only the highlighted index is refreshed; the play animation flag set in initWidget is left
     * as it is.
     */
    private void updateSongView() {
        int index = Playlist.getInstance().getCurrentIndex();
        adapter.setCurrentIndex(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * 播放音频变化通知
     * @param mediaChangeEvent
     */
    public void onEventMainThread(MediaChangeEvent mediaChangeEvent) {
        // The onEventMainThread name makes EventBus deliver this on the main thread, so touching
        // the adapter here is allowed.
        updateSongView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showBackButton() {
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListActivity.this.finish();
                PlayListActivity.this.overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
            }
        });
    }
}
