/*
 * Lists the current play queue, highlights and scrolls to the playing track, and starts playback
 * of a tapped row. The constructor copies the tracks from the PersistentPlayListWrapper singleton.
 * initView builds the adapter over that copy and queues a message on the internal Handler, which
 * scrolls to the wrapper's current index. updateListView repeats the highlight and the scroll. A
 * tap sets the app-wide isMode flag from the play mode, plays the chosen index and sends what 9 to
 * the caller's Handler. Closing animates bgView away.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.PlayListAdapter;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * View Description: 正在播放列表PopuWindow<br/>
 *
 * <br/>
 */
public class PlayListPopupWindow extends BasePopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener 

{
    private View view;
    private View bgView;
    private Activity activity;
    private Handler mHandler;
    private ListView musicLv;
    private PlayListAdapter adapter;
    private PersistentPlayListWrapper listWrapper;
    private boolean isMyLocal;
    /**
     * Holds a copy of the queue taken in the constructor, so later changes to the wrapper's list
     * do not reach this list or its adapter.
     */
    private List<AudioModel> audios = new ArrayList<AudioModel>();
    private final int MSG_SET_SELECTION=0x01;
    /**
     * Any message, whatever its what, scrolls to the index the wrapper holds when the message is
     * handled, not when it was sent. musicLv is set in initView before the first message is
     * queued.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            musicLv.smoothScrollToPosition(getIndex());
        }
    };


    public PlayListPopupWindow(Activity activity, View bgView, Handler handler, boolean isMyLocal) {
        super(activity);

        this.activity = activity;
        this.bgView = bgView;
        this.mHandler = handler;
        this.isMyLocal = isMyLocal;
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_play_list, null);

        view.findViewById(R.id.clickdismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        CustomTextView cancleTv=(CustomTextView) view.findViewById(R.id.cancel_btn);
        cancleTv.setOnClickListener(this);

        listWrapper=PersistentPlayListWrapper.getInstance();
        // This must run before initView, because the adapter is built over this list.
        audios.addAll(listWrapper.getAudios());
        initPopupWindow(view, R.style.animationBottomIn);
        initView();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }
    /**
     * Ignores its argument and always hides bgView on dismiss. The empty listener in the
     * constructor only triggers this.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimation.setHideAnimation(bgView);
            }
        });
    }

    private void initView() {
        musicLv=(ListView) view.findViewById(R.id.music_lv);
        musicLv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);//去掉越界滑动效果
        adapter = new PlayListAdapter(audios);
        musicLv.setAdapter(adapter);

        // Highlight and play-animation state are read once here. updateListView later refreshes
        // the highlight but not the animation state.
        adapter.setCurrentIndex(getIndex());
        adapter.setPlayAnimStatus(IMediaOpertion.operation.isPlaying());
        musicLv.setOnItemClickListener(this);
        // The scroll is queued rather than done inline, so it runs on a later pass of the message
        // loop, after the constructor returns.
        handler.sendEmptyMessage(MSG_SET_SELECTION);
    }
    private int getIndex(){
      return   listWrapper.getCurrentIndex();
    }
    /**
     * Re-reads the wrapper's index, redraws the rows and queues another scroll. It does nothing
     * while adapter is still null.
     */
    public void updateListView() {
        if(adapter != null) {
            int index = getIndex();
            adapter.setCurrentIndex(index);
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(MSG_SET_SELECTION);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click is ignored only when its id equals the size of the copied list. With 5 tracks,
        // an id of 5 does nothing and ids 0 to 4 play.
        if(audios.size()!=id){

            if(PersistentPlayListWrapper.getInstance().getAbstractPlayList().getPlayMode()== AbstractPlayList.PlayMode.RANDOM){
                AppApplication.getInstance().isMode=true;
                Trace.d("getIndex4", "-----------------playMusic1rrrllreerrrerrereerererreerrerere" + AppApplication.getInstance().isMode);
            }
            else{
                AppApplication.getInstance().isMode=false;
                Trace.d("getIndex4","----------------333333-playMusic1rrrllreerrrerrereerererreerrerere"+ AppApplication.getInstance().isMode);
            }
            // setIndex moves the wrapper to the row id, and its result goes to play together with
            // isMyLocal. The window stays open after a tap.
            IMediaOpertion.operation.play(listWrapper.setIndex((int) id),isMyLocal);

            Message msg = new Message();

            msg.what = 9;

            mHandler.sendMessage(msg);

        }

    }

}
