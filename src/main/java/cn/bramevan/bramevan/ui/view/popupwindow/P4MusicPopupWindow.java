/*
 * A bottom sheet that lists the tracks of one group from P4Constants.INTERNAL_AUDIOS and
 * highlights and scrolls to the current track. groupID and currentPosition hold the shown group
 * and track. A tap on a different row stores the new position and asks P4CommandSender to play
 * that folder at it. setCurrentIndex and updateListView push new values into the adapter.
 * Dismissing through the cancel button or the clickdismiss area runs a hide animation on the
 * bgView passed in.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.adapter.P4PlayListAdapter;
import cn.bramevan.bramevan.discover.utils.P4CommandSender;
import cn.bramevan.bramevan.discover.utils.P4Constants;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;

/**
 * 选择音乐
 */
public class P4MusicPopupWindow extends BasePopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity activity;
    private ListView musicLv;
    private P4PlayListAdapter adapter;
    private View view;
    private int groupID;
    private int currentPosition;
    /**
     * handleMessage does not check what, so any message to the handler scrolls.
     */
    private final int MSG_SET_SELECTION = 1;
    private View bgView;
    private Handler mHandler;

    /**
     * Bound to the creating thread's looper. Sending a message defers the scroll to a later loop
     * pass, after the current setup or refresh call has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            musicLv.smoothScrollToPosition(currentPosition);
        }
    };

    public P4MusicPopupWindow(Activity activity, View bgView, Handler handler, int groupId, int position) {
        super(activity);
        this.activity = activity;
        this.bgView = bgView;
        this.mHandler = handler;
        this.groupID = groupId;
        this.currentPosition = position;
        view = LayoutInflater.from(activity).inflate(R.layout.fragment_play_list, null);
        view.findViewById(R.id.clickdismiss).setOnClickListener(new View.OnClickListener() {  //拦截背景点击事件
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        CustomTextView cancleTv = (CustomTextView) view.findViewById(R.id.cancel_btn);
        cancleTv.setOnClickListener(this);
        initPopupWindow(view, R.style.animationBottomIn);
        initView();
        // Empty itself; the override below installs the listener that animates bgView.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Whatever listener is passed, the one installed hides bgView with an animation on every
        // dismissal.
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimation.setHideAnimation(bgView);
            }
        });
    }

    private void initView() {
        musicLv = (ListView) view.findViewById(R.id.music_lv);

        musicLv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // groupID must name an entry of INTERNAL_AUDIOS, or this lookup fails.
        adapter = new P4PlayListAdapter(P4Constants.INTERNAL_AUDIOS.get(groupID).audios);
        adapter.setCurrentIndex(currentPosition);
        musicLv.setAdapter(adapter);
        musicLv.setOnItemClickListener(this);
        handler.sendEmptyMessage(MSG_SET_SELECTION);
    }

    /**
     * Switches the shown group and highlighted track. groupID and currentPosition take the new
     * values, so updateListView keeps the highlight on this track.
     */
    public void setCurrentIndex(int groupid, int position) {
        // Replaces the adapter's list with the new group's tracks and moves the highlight. Unlike
        // updateListView, it sends no scroll message.
        this.groupID = groupid;
        this.currentPosition = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged(P4Constants.INTERNAL_AUDIOS.get(groupid).audios);
            adapter.setCurrentIndex(position);
        }
    }

    public void updateListView() {
        if (adapter != null) {
            // Reapplies the stored position, so a position picked by tapping becomes the
            // highlight, then refreshes the list and scrolls to it.
            int index = currentPosition;
            adapter.setCurrentIndex(index);
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(MSG_SET_SELECTION);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the current row does nothing. Otherwise only currentPosition changes here, and
        // the adapter's highlight follows once updateListView runs.
        if (position != currentPosition) {
            currentPosition = position;
            P4CommandSender.getInstance().playFolder(groupID, position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }
}
