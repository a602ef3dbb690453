/*
 * Base screen for picking several songs from a list and applying one bottom action to all of them;
 * subclasses supply the songs, title, action label, icon and bottom-bar visibility. onCreate
 * copies the subclass's songs into a local list, builds a SelectAdapter over it and registers for
 * EventBus events. Tapping a row or its checkbox toggles the song's selector flag and its
 * membership in selectedSongs, then restyles the select-all toggle and the action button from the
 * selected count. The action button passes the selection to onSubmitClic. Delete-success events
 * remove the selected songs, and the screen closes when none would remain.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.SelectAdapter;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.PlayService;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.DownloadDeleteSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.dialog.ToastHelper;
import cn.bramevan.bramevan.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMusicSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SelectAdapter.Callback {

    private CustomTextView selectTv;
    /**
     * Tags kept on selectTv saying whether its next tap selects every song (5) or clears the
     * selection (6); the two values only need to differ.
     */
    private static final int SELECT_ALL_SONGS = 5;
    private static final int CLEAR_ALL_SONGS = 6;
    private LinearLayout bottomLayout;
    private TextView notDownNumTv;
    private ImageTextView bottomRightBtn;
    private CustomTextView searchCancelTv;
    private SelectAdapter adapter;
    /**
     * The adapter shows this list, and selectedSongs holds references to its elements, so
     * removeAll with them removes exactly the chosen songs.
     */
    private List<AudioModel> songs = new ArrayList<>();     //所有数据
    private List<AudioModel> selectedSongs;             // 选中数据
    private LinearLayout notDownLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_music_select);
        // Registered here and unregistered in onDestroy, so the delete events arrive only while
        // the screen exists.
        EventBus.getDefault().register(this);

        // Must run before initView, because the adapter is built over this list.
        songs.addAll(songs());

        initView();
        setTitle(title());
        initBottomView();
        initIcludeVew();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        adapter.clearAll();
    }

    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        this.updateListView();
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        ToastHelper.show((Activity) context, "删除失败");
    }

    public void onEventMainThread(DownloadDeleteSuccessEvent event) {

        updateListView();
    }

    private void initView() {
        selectedSongs = new ArrayList<AudioModel>();
        searchCancelTv = (CustomTextView) findViewById(R.id.searchCancelTv);
        searchCancelTv.setVisibility(View.VISIBLE);
        searchCancelTv.setText("完成");
        searchCancelTv.setOnClickListener(this);


        selectTv = (CustomTextView) findViewById(R.id.backTv);
        selectTv.setVisibility(View.VISIBLE);
        selectTv.setOnClickListener(this);
        notDownLayout = (LinearLayout) findViewById(R.id.close_layout);
        notDownNumTv = (TextView) findViewById(R.id.close_tv);
        ListView musicLv = (ListView) findViewById(R.id.musicList);

        // adapter is null only on the first call; initView runs once from onCreate.
        if (adapter == null) {
            adapter = new SelectAdapter(this, songs, title(), this);
            musicLv.setAdapter(adapter);
        }
        musicLv.setOnItemClickListener(this);
    }

    private void initBottomView() {
        //底部布局
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        selectTv.setText("全选");
        // Starting state: nothing is selected, so tapping selectTv selects everything and the
        // action button stays disabled until a song is chosen.
        selectTv.setTag(SELECT_ALL_SONGS);
        bottomRightBtn = (ImageTextView) findViewById(R.id.rightBtn);
        bottomRightBtn.setTextColor(getResources().getColor(R.color.color_df9f07));
        bottomRightBtn.setDrawableTop(rightImg());
        bottomRightBtn.setText(rightText());
        bottomRightBtn.setOnClickListener(this);
        bottomRightBtn.setEnabled(false);

    }

    private void initIcludeVew() {
        // Any value other than View.GONE, including View.INVISIBLE, shows the bottom bar.
        if (bottomLayoutStatus() == View.GONE) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选中体目数目的改变，底部按钮表现形式
     */
    protected void updateBottomButtons() {
        // Three styles keyed by the selected count. With 4 songs: 4 selected gives "全不选", the
        // clear tag and an enabled "label(4)"; 0 selected gives "全选", the plain label and a
        // disabled button; 2 selected gives "全选" and an enabled "label(2)". An empty song list
        // matches the first branch, since 0 equals 0.
        updateNotDownLoadNum();
        if (selectedSongs.size() == songs.size()) {
            updateNotDownLoadNum();
            selectTv.setTag(CLEAR_ALL_SONGS);
            selectTv.setText("全不选");

            bottomRightBtn.setText(rightText() + "(" + selectedSongs.size() + ")");
            // The icon is chosen by exact label text; any other label keeps whatever icon was set
            // before.
            if (rightText().equals("离线")) {
                bottomRightBtn.setDrawableTop(R.drawable.selector_mulit_ic_download_available);


            } else if (rightText().equals("删除")) {
                bottomRightBtn.setDrawableTop(R.drawable.selector_ic_delete_not_available);

            }
            bottomRightBtn.setTextColor(Utils.ColorState(this, R.color.color_ff4d2a, R.color.color_c25741));
            bottomRightBtn.setEnabled(true);
        } else if (selectedSongs.size() == 0) {
            selectTv.setTag(SELECT_ALL_SONGS);
            selectTv.setText("全选");
            bottomRightBtn.setText(rightText());
            if (rightText().equals("离线")) {
                bottomRightBtn.setDrawableTop(R.drawable.ic_list_download_normal_disable);
            } else if (rightText().equals("删除")) {
                bottomRightBtn.setDrawableTop(R.drawable.btn_list_delete_disable);
            }
            bottomRightBtn.setTextColor(getResources().getColor(R.color.color_df9f07));

            bottomRightBtn.setEnabled(false);
        } else {
            selectTv.setText("全选");
            selectTv.setTag(SELECT_ALL_SONGS);
            bottomRightBtn.setText(rightText() + "(" + selectedSongs.size() + ")");
            if (rightText().equals("离线")) {
                bottomRightBtn.setDrawableTop(R.drawable.selector_mulit_ic_download_available);

            } else if (rightText().equals("删除")) {
                bottomRightBtn.setDrawableTop(R.drawable.selector_ic_delete_not_available);
            }
            bottomRightBtn.setTextColor(Utils.ColorState(this, R.color.color_ff4d2a, R.color.color_c25741));
            bottomRightBtn.setEnabled(true);
        }

    }

    protected void updateListView() {
        // Removing every song would leave an empty list, so the screen closes instead. If the
        // player is currently playing downloads, the service is first told to stop.
        if (songs.size() == selectedSongs.size()) {
            songs.removeAll(selectedSongs);
            selectedSongs.clear();
            if (Playlist.getInstance().playerType == Playlist.PlayerType.DOWNLOAD) {
                Intent intent = new Intent(context, PlayService.class);
                intent.setAction("bramevan_action_stop");
                startService(intent);
            }
            finish();
        } else {
            // Otherwise the deleted songs are dropped, the adapter is given the shorter list, and
            // the buttons return to the zero-selected style.
            songs.removeAll(selectedSongs);
            selectedSongs.clear();
            adapter.clearAll();
            adapter.notifyDataSetChanged(songs);
            updateBottomButtons();
        }
    }

    /**
     * Counts selected songs whose isDown() is false; the result is 0 when nothing is selected.
     */
    private int getNotDownLoadNum() {
        int num = 0;
        if (selectedSongs != null && selectedSongs.size() > 0) {
            for (int i = 0; i < selectedSongs.size(); i++) {
                if (!selectedSongs.get(i).isDown()) {
                    num++;
                }
            }
        }
        return num;
    }

    private void updateNotDownLoadNum() {
        // Only the "多选" title uses the notice; for other titles the layout is left as it is.
        if (title().equals("多选")) {
            if (getNotDownLoadNum() > 0) {
                notDownLayout.setVisibility(View.VISIBLE);
                notDownNumTv.setText("出品方限定,包含了" + String.valueOf(getNotDownLoadNum()) + "个不支持离线节目");
            } else {
                notDownLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row id is used as the index into songs, so the adapter's item ids must equal list
        // positions.
        AudioModel song = songs.get((int) id);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.music_cb);
        check(checkBox, song);
    }

    @Override
    public void checkBoxClick(View v, AudioModel song) {
        CheckBox checkBox = (CheckBox) v;
        check(checkBox, song);
    }

    private void check(CheckBox checkBox, AudioModel song) {
        // Flag, checkbox and membership change together. As long as the flag matches membership, a
        // song is added to selectedSongs at most once.
        if (song.isSelector()) {
            checkBox.setChecked(false);
            song.setIsSelector(false);
            selectedSongs.remove(song);
        } else {
            checkBox.setChecked(true);
            song.setIsSelector(true);
            selectedSongs.add(song);
        }
        // Redraws the rows so every visible checkbox reflects the flags, then recomputes the
        // buttons and the notice for the new count.
        adapter.notifyDataSetChanged();
        updateBottomButtons();
        updateNotDownLoadNum();
    }

    public abstract List<AudioModel> songs();

    public abstract int rightImg();

    public abstract String rightText();

    public abstract String title();

    public abstract int bottomLayoutStatus();

    public abstract boolean isShowCheckBox();

    public abstract boolean isShowCategory();

    public abstract boolean isBlackTitle();

    public abstract void onSubmitClic(List<AudioModel> songs, String title);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back closes the screen, and the event still goes on to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:
                // For the "离线" action, submits only if at least one selected song is downloadable:
                // 3 selected with 3 not downloaded shows the toast. With none selected, 0 == 0 also
                // shows it. Other actions always submit.
                if (!rightText().equals("离线") || getNotDownLoadNum() != selectedSongs.size()) {
                    onSubmitClic(selectedSongs, title());
                } else {
                    ToastHelper.show((Activity) context, "没有可离线节目");
                }
                break;
            case R.id.searchCancelTv:
                finish();
                break;
            case R.id.backTv:
                // The tag is the Integer set in initBottomView or updateBottomButtons, unboxed for
                // the comparison.
                if (SELECT_ALL_SONGS == (int) selectTv.getTag()) {
                    // Select-all marks every song through the adapter and copies them all into
                    // selectedSongs. The clear branch empties both, and then the buttons are
                    // restyled from the new count.
                    adapter.checkAll();
                    selectedSongs.clear();
                    selectedSongs.addAll(songs);

                } else {
                    adapter.clearAll();
                    selectedSongs.clear();
                }
                updateBottomButtons();
                break;

            default:
                break;
        }

    }
}
