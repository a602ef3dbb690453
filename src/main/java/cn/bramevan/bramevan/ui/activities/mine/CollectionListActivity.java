/*
 * Lists the user's favorited media from FavoriteManger, reloading it on each onResume, and handles
 * row taps, row action buttons, random play and manage mode. The expandable row actions are
 * dispatched by view id to download, share, delete or karaoke. Deletion is a network request whose
 * result comes back as EventBus events, so the activity is registered only between onResume and
 * onPause. The handler carries share outcomes, the delayed dim-background display and the quality
 * chosen in the download dialog, which reuses the row and icon saved when the download action was
 * tapped.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.BaseMineMusicListAdapter;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.transaction.SelectorList;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.MyKtvActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.ActionBarToastHelper;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.DownloadVideoDialog;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

/**
 * 收藏列表
 */
public class CollectionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ActionSlideExpandableListView.OnActionClickListener {

    private ImageTextView downItv;
    private DownloadVideoDialog dialog;
    /**
     * Quality code passed to downloadVideo: 0 for the middle URL, 2 for large, 1 for small and -1
     * when none is set, matching the fallback in the download action.
     */
    private int downQuality = 0;
    private CustomTextView nodataTv;
    private  ActionSlideExpandableListView songLv;
    private  LinearLayout nodataLayout;
    private  FrameLayout secondActionBar;
    private  BaseMineMusicListAdapter adapter;
    private List<AudioModel> songs;
    /**
     * Row index of the last download action, read later by handler case 8 once the quality dialog
     * answers.
     */
    private int currentPosition = 0;
    /**
     * Item awaiting server-side deletion; the success event removes exactly this object from
     * songs.
     */
    private AudioModel deleteSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_mine_music_list);

        initWidget();
    }



    private void initWidget() {
        setTitle("收藏");
        showBackButton();
        nodataTv = (CustomTextView) findViewById(R.id.nodataTv);
        ImageTextView playBtn = (ImageTextView) findViewById(R.id.leftBtn);
        ImageTextView controlBtn = (ImageTextView) findViewById(R.id.rightBtn);
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLy);
        secondActionBar = (FrameLayout) findViewById(R.id.secondActionBar);
        songLv = (ActionSlideExpandableListView) findViewById(R.id.songLv);
        // The footer is added as non-selectable, and footerView hides its "no more data" text, so
        // it only pads the end of the list.
        songLv.addFooterView(footerView(), null, false);
        songLv.setFooterDividersEnabled(false);
        // These four ids are dispatched in onClick(View, View, int): fav_layout starts a download,
        // down_layout shares, share_layout deletes and microPhone opens karaoke.
        songLv.setItemActionListener(
                this, R.id.fav_layout, R.id.down_layout,R.id.share_layout,R.id.microPhone);
        // Dim overlay shown behind the share popup; hidden again on each resume.
        popuBgView = findViewById(R.id.bgView);
        playBtn.setOnClickListener(this);
        controlBtn.setOnClickListener(this);
        songLv.setOnItemClickListener(this);
        nodataTv.setText("我是空空哒~\n" +"听到好内容时，记得及时收藏哦");
        controlBtn.setText("管理");
        playBtn.setText("随机播放");
        controlBtn.setDrawableLeft(R.drawable.selector_btn_list_edit);
        playBtn.setDrawableLeft(R.drawable.selector_img_random_play);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // EventBus drops non-sticky events posted while unregistered, so a delete result arriving
        // while paused is not delivered here.
        EventBus.getDefault().register(this);
        // Reloading on every resume lets favorites changed while this screen was hidden show up.
        initListView();
        ViewAnimation.setHideAnimation(popuBgView, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Closes any expanded action row so it does not stay open on return.
        songLv.collapse(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing pending callbacks keeps a delayed MSG_SHOW_VIEW_BG or share result from
        // touching views after destroy.
        RequestHelper.requestGethomeData(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private View footerView() {
        View view = LayoutInflater.from(this).inflate(R.layout.category_footer, null);
        CustomTextView noMoreDataTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        noMoreDataTv.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * 初始化listview数据
     */
    private void initListView() {
        songs = FavoriteManger.getInstance().getAudios();
        initAdapter();
    }
    private void initAdapter() {
        // With an empty list the adapter is neither created nor updated; updateLayout then hides
        // the list and shows the empty message instead.
        if (!Utils.isListNull(songs)) {
            if (adapter == null) {
                adapter = new BaseMineMusicListAdapter(this, songs,1);
                songLv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged(songs);
            }
        }
        updateLayout();
    }
    /**
     * 更新布局
     */
    private void updateLayout() {
        // Empty shows only the no-data layout; otherwise the list and the second action bar with
        // play and manage buttons appear.
        if (Utils.isListNull(songs)) {
            secondActionBar.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
            songLv.setVisibility(View.GONE);
        } else {
            nodataLayout.setVisibility(View.GONE);
            songLv.setVisibility(View.VISIBLE);
            secondActionBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // Plays the whole collection in random order, with the not-paid filter applied by
                // the playlist configuration.
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder().
                        setAudios(songs).
                        setPlayMode(AbstractPlayList.PlayMode.RANDOM).
                        setUBPlaySource(AbstractPlayList.UBPlaySource.COLLECTION).
                        setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED).build();
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(this, config);
                break;
            case R.id.rightBtn:
                // Manage opens the selection screen over the same list, typed as a collection
                // selection.
                MineMusicSelectActivity.startMineMusicSelectActivity(CollectionListActivity.this, songs, SelectorList.SelectorType.COLLECTION);
                break;
        }
    }
    @Override
    public void onClick(View itemView, View clickedView, int position) {
        Intent intent = null;
        Bundle bundle = null;
        switch (clickedView.getId()) {
            case R.id.fav_layout:
                // Saved so handler case 8 can finish the download for this row and update this
                // icon after the quality dialog.
                currentPosition = position;
                downItv = ((ImageTextView) clickedView.findViewById(R.id.favItv));
                AudioModel downModel = songs.get(position);
                // A second tap while the item is still downloading only shows a toast.
                if (AudioHelper.Download.isDownloading(downModel)) {
                    ActionBarToastHelper.showToastDownloading(downModel.getTitle());
                    return;
                }
                // A URL ending in mp3 is treated as audio and downloaded directly with source code
                // 13; anything else goes down the video path with source code 15.
                if (downModel.getUrl().endsWith("mp3")) {
                    OptionBarClick.download(CollectionListActivity.this,downItv,songs.get(position),13);
                } else {
                		 List<String> urlLists = getSelectUrl(downModel);
                    Log.i("CollectionListActivity", downModel.getUrl() + "small," + downModel.getUrl_small() +
                            "large," + downModel.getUrl_large() + "middle," + downModel.getUrl_middle());
                    // With two or more non-empty quality URLs the dialog lets the user pick; for
                    // example middle and small set gives size 2 and opens the dialog, which
                    // answers through handler message 8.
                    if(urlLists.size() > 1){
                        dialog = new DownloadVideoDialog(CollectionListActivity.this, R.style.dialogStyle,handler,downModel);
                        dialog.show();
                    }else {
                        // With at most one URL set, the first non-empty of middle, large, small
                        // picks the code; only large set gives downQuality 2.
                        if (!TextUtils.isEmpty(downModel.getUrl_middle()))
                            downQuality = 0;
                        else if (!TextUtils.isEmpty(downModel.getUrl_large()))
                            downQuality = 2;
                        else if (!TextUtils.isEmpty(downModel.getUrl_small()))
                            downQuality = 1;
                        else
                            downQuality = -1;
                        OptionBarClick.downloadVideo(CollectionListActivity.this,downItv,songs.get(position),15,true,downQuality);
                    }

                }
                break;
            case R.id.down_layout:
                // Sharing needs the item not to be charged (isCharge not 1) and a non-empty share
                // URL; the overlay appears 200 ms later through the handler.
                if (songs.get(position).getIsCharge() != 1 && !TextUtils.isEmpty(songs.get(position).getShareUrl())) {
                    OptionBarClick.shareAudio(CollectionListActivity.this,songs.get(position),13,"收藏页面", findViewById(R.id.aty_layout),popuBgView,handler);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                }
                break;
            case R.id.share_layout:
                // Deletion waits for confirmation; the list is changed only when the success event
                // arrives, not here.
                UBDialogWarpper.deleteMedia(context, new UBDialogHelper.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(DialogInterface dialogInterface, int i) {
                        // Remembering the item lets the success event remove it by identity even
                        // if positions have shifted.
                        deleteSong = songs.get(position);
                        RequestHelper.deleteCollection(context, songs.get(position));
                    }
                    @Override
                    public void dialogNegativeListener(DialogInterface dialogInterface, int i) {

                    }
                });
                break;
            case R.id.microPhone:
                // Karaoke needs a logged-in user; current playback is stopped first and the whole
                // AudioModel is passed under the key "AudioModel".
                if (UserManager.getInstance().isLogin()) {
                    IMediaOpertion.operation.stop();
                    bundle = new Bundle();
                    bundle.putSerializable("AudioModel", songs.get(position));
                    intent = new Intent(context, MyKtvActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Removes the pending item, switches to the empty layout if it was the last, collapses the
     * open row and refreshes the adapter with the same list.
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        songs.remove(deleteSong);
        updateLayout();
        songLv.collapse(false);
        adapter.notifyDataSetChanged(songs);
    }

    /**
     * On failure the pending item is cleared and songs stays unchanged.
     */
    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        deleteSong = null;
        UBToast.show("删除失败");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // songs is indexed by the id the list reports for the row, not by position.
        AudioModel audio = songs.get((int)id);
        // A charged item with buy status 1 or 3 opens a purchase page instead of playing, carrying
        // the album id and an "ispay" flag.
        if(!TextUtils.isEmpty(audio.getIsCharge()+"")
                        && audio.getIsCharge() == 1
                        && (audio.getBuyStatus() == 1 || audio.getBuyStatus() == 3 )) {
                Bundle bundle = new Bundle();
                bundle.putString("albumid",audio.getAlbumId()+"");
                if (audio.getIsCharge() == 1) {
                    bundle.putString("ispay", "pay");
                } else {
                    bundle.putString("ispay", "free");
                }
                // A URL that ends with or contains mp3 counts as audio and opens the album
                // purchase page; otherwise the video purchase page opens.
                if(audio.getUrl().endsWith("mp3")){
                    Toast.makeText(this, "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    showActivity(this, PayAlbumActivity.class, bundle);
                }else
                if(audio.getUrl().contains("mp3")){
                    Toast.makeText(this, "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    showActivity(this, PayAlbumActivity.class, bundle);
                }else {
                    Toast.makeText(this, "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    showActivity(this, PayAlbumVideoActivity.class, bundle);
                }

            } else {
                // Playable audio starts cycle play over FavoriteManger's audio list at this item's
                // index in that list; video opens the vertical player with the favorites video
                // list and the item id as "pageName".
                if(audio.getUrl().endsWith("mp3")){
                    PlayListDataConfiguration config = new PlayListDataConfiguration.Builder().
                            setIndex(FavoriteManger.getInstance().getAudiosList().indexOf(audio)).
                            setAudios(FavoriteManger.getInstance().getAudiosList()).
                            setPlayMode(AbstractPlayList.PlayMode.CYCLE).
                            setUBPlaySource(AbstractPlayList.UBPlaySource.COLLECTION).
                            setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED).build();
                    RouterMusicPlayerActivityHelper.startMusicPlayerActivity(this, config);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("pageName", audio.getId()+"");
                    bundle.putSerializable("HomeModel", (Serializable) FavoriteManger.getInstance().getVideoList());
                    showActivity(this, VerticalScreenPlayActivity.class, bundle);
                }
            }

    }

    /**
     * Gathers the non-empty quality URLs in the order middle, large, small; only the size of the
     * result is used, to decide whether the quality dialog is needed.
     */
    private List<String> getSelectUrl(AudioModel auModel){
        List<String> selectPath = new ArrayList<>();
        if(!TextUtils.isEmpty(auModel.getUrl_middle()))
            selectPath.add(auModel.getUrl_middle());
        if(!TextUtils.isEmpty(auModel.getUrl_large()))
            selectPath.add(auModel.getUrl_large());
        if(!TextUtils.isEmpty(auModel.getUrl_small()))
            selectPath.add(auModel.getUrl_small());
        return selectPath;
    }

    /**
     * Messages 100, 101 and 102 report the share outcome for the handler passed to shareAudio;
     * MSG_SHOW_VIEW_BG comes from the delayed send after sharing starts.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    UBToast.show("分享成功");
                    break;
                case 101:
                    UBToast.show("分享失败");
                    break;
                case 102:
                    UBToast.show("分享取消");
                    break;
                case MSG_SHOW_VIEW_BG:
                    popuBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(popuBgView);
                    break;
                // quality chosen in the download dialog
                case 8:
                    // The dialog puts the chosen quality under "checkTag"; the row saved in
                    // currentPosition and its saved icon are downloaded, then the dialog closes.
                    downQuality = msg.getData().getInt("checkTag");
                    OptionBarClick.downloadVideo(CollectionListActivity.this,downItv,songs.get(currentPosition),15,true,downQuality);
                    dialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Message code that shows the share overlay with its fade-in animation.
     */
    private static final int MSG_SHOW_VIEW_BG = 1;
    private View popuBgView;
}
