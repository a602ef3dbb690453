/*
 * Shows the shared play list in a list view, marks the track now playing and starts playback of a
 * tapped row. onCreate copies the audios out of the PersistentPlayListWrapper singleton once. init
 * then builds the adapter with the wrapper's current index and the player's playing state, and
 * posts a message whose handler smooth-scrolls to that index. updateListView and setPlayAnimStatus
 * do nothing until the view exists, because they check the adapter for null. onDestroyView drops
 * any scroll message still queued.
 */
package cn.bramevan.bramevan.ui.fragment.player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.PlayListAdapter;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放的播放列表
 */
public class PlayListFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    /**
     * Set only by newInstance and not stored in the arguments bundle, so any instance built
     * another way holds false; it is passed to every play call.
     */
    private boolean isMyLocal;//播放的音乐是否是本地下载的音乐
    private ListView musicLv;//播放列表
    private PlayListAdapter adapter;//自定义的适配器
    private PersistentPlayListWrapper listWrapper;
    /**
     * Message code for the deferred scroll; onDestroyView removes messages with this code so a
     * queued scroll is not handled after the view is torn down.
     */
    private final int MSG_SET_SELECTION = 1;
    /**
     * addAll copies the wrapper's entries into this list once in onCreate, so later changes to the
     * wrapper's list do not reach the adapter.
     */
    private List<AudioModel> audios= new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The index is read when the message is handled, not when it was sent, so two quick
            // updates both scroll to the latest index.
            musicLv.smoothScrollToPosition(getIndex());
        }
    };

    public static PlayListFragment newInstance(boolean isMyLocal) {
        PlayListFragment f = new PlayListFragment();
        f.isMyLocal = isMyLocal;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper is a process-wide singleton that both supplies the audios and holds the
        // current index read by getIndex.
        listWrapper = PersistentPlayListWrapper.getInstance();
        audios.addAll(listWrapper.getAudios());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_play_list, container, false);
        init(v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(MSG_SET_SELECTION);
    }
    /**
     * 初始化
     */
    private void init(View v){
        musicLv = (ListView) v.findViewById(R.id.music_lv);
        musicLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new PlayListAdapter(audios);
        musicLv.setAdapter(adapter);
        // The highlighted row comes from the wrapper's index, so it matches the player even if the
        // list was opened mid-playback.
        adapter.setCurrentIndex(getIndex());
        adapter.setPlayAnimStatus(IMediaOpertion.operation.isPlaying());
        musicLv.setOnItemClickListener(this);
        handler.sendEmptyMessage(MSG_SET_SELECTION);
    }

    public void updateListView(){
        if(adapter!=null){
            int index = getIndex();
            adapter.setCurrentIndex(index);
            adapter.notifyDataSetChanged();
            // Re-sends the scroll so the list follows the track after a change of song.
            handler.sendEmptyMessage(MSG_SET_SELECTION);
        }
    }

    private int getIndex() {
        return listWrapper.getCurrentIndex();
    }

    /**
     * 设置播放动画的显示状态
     */
    public void setPlayAnimStatus(boolean playing){
        if(adapter!=null){
            adapter.setPlayAnimStatus(playing);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps whose id equals the list size are ignored; with 5 audios an id of 5 starts nothing.
        if(audios.size()!=id){
            // The branches differ only in the isMode flag on the application, true for RANDOM play
            // mode and false otherwise; the play call is the same in both.
            if( PersistentPlayListWrapper.getInstance().getAbstractPlayList().getPlayMode()== AbstractPlayList.PlayMode.RANDOM ){
                AppApplication.getInstance().isMode=true;
                // setIndex moves the wrapper's current index to the tapped id and its return value
                // is what gets played.
                IMediaOpertion.operation.play(listWrapper.setIndex((int) id), isMyLocal);
                Trace.d("getIndex4", "-----------------playMusic1rrrllreerrrerrereerererreerrerere");
            }else{
                AppApplication.getInstance().isMode=false;
                Trace.d("getIndex4","----------------333333-playMusic1rrrllreerrrerrereerererreerrerere");
                IMediaOpertion.operation.play(listWrapper.setIndex((int) id), isMyLocal);
            }

        }
    }
}
