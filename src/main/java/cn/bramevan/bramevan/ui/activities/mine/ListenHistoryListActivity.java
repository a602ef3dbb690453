/*
 * Shows the locally stored listening history as an expandable list, with videos first and then
 * audio. Each row can be played, favorited, shared, downloaded or opened for karaoke. Each
 * onResume reloads the records from MusicHistoryDao and rebuilds historyList, plus the separate
 * video and audio lists that later clicks use as playlists. A row tap first asks the server
 * whether the item is charged and bought, then either opens a purchase page or plays the item. Row
 * actions call the favorite, share and download helpers, whose results come back through EventBus
 * events and through messages to the shared handler.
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
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.MyNewAlbumInfoData;
import cn.bramevan.bramevan.bean.postjsonconstant.NewAlbumInfo;
import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.AudioHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsIdsRequestSuccessEvent;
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
 * 收听历史
 */
public class ListenHistoryListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ActionSlideExpandableListView.OnActionClickListener {
    private BaseMineMusicListAdapter adapter;
    /**
     * Created in initWidget from onCreate; onResume and both clearing methods depend on it being
     * set.
     */
    private MusicHistoryDao historyDao = null;
    /**
     * Rows in display order: all videos, then all audio. List positions and currentPosition index
     * into this list, so any reordering has to keep them matching.
     */
    private List<AudioModel> historyList;
    /**
     * favItv and downItv hold the icon of the row whose action was clicked last, so later event
     * and handler callbacks redraw that row.
     */
    private ImageTextView clearBtn, favItv, downItv;
    private FrameLayout secondActionBar;
    private LinearLayout nodataLayout;
    private ActionSlideExpandableListView historyListView;
    private DownloadVideoDialog dialog;
    /**
     * Split of the history by whether the URL ends in "mp3", rebuilt in onResume. These lists are
     * handed to the players as playlists, so playback moves only among items of the same kind.
     */
    private List<AudioModel> videoList = new ArrayList<>();
    private List<AudioModel> auidoList = new ArrayList<>();
    /**
     * Video quality code passed to downloadVideo: 0 middle, 2 large, 1 small, -1 none, as chosen
     * in the row action below or by the dialog.
     */
    private int downQuality = 0;
    private View popuBgView;
    /**
     * Row whose download was started, read back when the quality dialog answers with message 8.
     */
    private int currentPosition = 0;
    private static final int MSG_SHOW_VIEW_BG = 1;
    /**
     * Handed to shareAudio and to DownloadVideoDialog, whose messages arrive here on the main
     * thread: share outcomes as 100 to 102, the chosen video quality as 8.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    // Posted 200 ms after the share panel is requested from the down_layout
                    // action.
                    popuBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(popuBgView);
                    break;
                case 100:
                    UBToast.show("分享成功");
                    break;
                case 101:
                    UBToast.show("分享失败");
                    break;
                case 102:
                    UBToast.show("分享取消");
                    break;
                case 8:
                    // checkTag carries the quality picked in the dialog; the row is found through
                    // currentPosition, saved when the dialog was opened.
                    downQuality = msg.getData().getInt("checkTag");
                    OptionBarClick.downloadVideo(ListenHistoryListActivity.this, downItv, historyList.get(currentPosition), 15, true, downQuality);
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_mine_music_list);
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so collection events reach this screen only
        // while it is in front.
        EventBus.getDefault().register(this);
        historyList = historyDao.getSongs();
        if (historyList.size() > 0) {
            auidoList.clear();
            videoList.clear();
            for (AudioModel s :
                    historyList) {
                // Only URLs ending in "mp3" count as audio; every other URL goes to videoList.
                if (s.getUrl().endsWith("mp3")) {
                    auidoList.add(s);
                } else {
                    videoList.add(s);
                }
            }
            // Regroups the same list object in place. For a history of [a.mp3, v1, b.mp3] the
            // result is [v1, a.mp3, b.mp3], with auidoList [a.mp3, b.mp3] and videoList [v1].
            historyList.clear();
            historyList.addAll(videoList);
            historyList.addAll(auidoList);
        }
        if (!Utils.isListNull(historyList)) {
            // The adapter is created only once there is data; after an empty first load it stays
            // null and only the empty view is shown.
            if (adapter == null) {
                adapter = new BaseMineMusicListAdapter(this, historyList, 3);
                historyListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged(historyList);
            }
        }
        updateLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Closes any expanded row when the screen leaves the foreground.
        historyListView.collapse(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending messages, such as the delayed background reveal, so none run after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so it can complete share flows started from a row.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        this.setTitle("收听历史");
        this.showBackButton();
        historyDao = new MusicHistoryDao();
        popuBgView = (View) findViewById(R.id.bgView);
        secondActionBar = (FrameLayout) findViewById(R.id.secondActionBar);
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLy);
        historyListView = (ActionSlideExpandableListView) findViewById(R.id.songLv);
        // The footer is added as not selectable, with its text hidden, leaving an empty row at the
        // bottom.
        historyListView.addFooterView(footerView(), null, false);
        historyListView.setFooterDividersEnabled(false);
        // Clicks on these four views inside an expanded row go to onClick(View, View, int) along
        // with the row position.
        historyListView.setItemActionListener(this, R.id.fav_layout, R.id.down_layout, R.id.share_layout, R.id.microPhone);
        CustomTextView nodataTv = (CustomTextView) findViewById(R.id.nodataTv);
        ImageTextView controlBtn = (ImageTextView) findViewById(R.id.leftBtn);
        clearBtn = (ImageTextView) findViewById(R.id.rightBtn);

        controlBtn.setVisibility(View.GONE);
        clearBtn.setText("清空历史");
        clearBtn.setDrawableLeft(R.drawable.selector_clear_history);
        nodataTv.setText("还木有您的收听历史哦~\n快去为宝宝点播好听的节目吧!");

        clearBtn.setOnClickListener(this);
        historyListView.setOnItemClickListener(this);

    }

    /**
     * ListView底部view
     */
    private View footerView() {
        View view = LayoutInflater.from(this).inflate(R.layout.category_footer, null);
        CustomTextView textView = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        textView.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * 清空所有历史记录
     */
    private void cleanAllHistory() {
        // Deletes by the IDs of every shown row, then empties the in-memory list and refreshes the
        // adapter and the empty state.
        historyDao.deleteSongs(Utils.beansIdIntArray(historyList));
        if (historyList != null) {
            historyList.clear();
        }
        adapter.notifyDataSetChanged(historyList);
        updateLayout();
    }

    /**
     * 清空某条历史记录
     */
    private void cleanAllHistory(long id) {
        historyDao.delete(id);
        if (historyList != null) {
            historyList.clear();
        }
        // Reloads straight from the DAO. Unlike onResume, this list is not regrouped into videos
        // then audio, and auidoList and videoList are left as they were.
        historyList = historyDao.getSongs();
        adapter.notifyDataSetChanged(historyList);
        updateLayout();
    }

    /**
     * 更新页面
     */
    private void updateLayout() {
        // Chooses between the empty-state message and the list with its second action bar, based
        // only on how many rows historyList holds.
        int num = historyList.size();
        if (num > 0) {
            nodataLayout.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            secondActionBar.setVisibility(View.VISIBLE);
        } else {
            nodataLayout.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
            secondActionBar.setVisibility(View.GONE);
        }

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.drawable.ic_list_like_already);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CollectionsAddFailureEvent event) {
        UBToast.show("呀，收藏失败了\n请稍后再试！");
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        UBToast.show("取消收藏失败\n请稍后再试！");
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CollectionsIdsRequestSuccessEvent event) {
        // Repaints the rows once collection IDs arrive, leaving the list data unchanged.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn:// 清空全部历史
                // Clearing runs from the dialog's negative callback; the positive callback does
                // nothing.
                UBDialogWarpper.clearHistory(context, new UBDialogHelper.OnDialogListener() {

                    @Override
                    public void dialogPositiveListener(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialog, int which) {
                        cleanAllHistory();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row id reported by the list, not the position, selects the item.
        if (id >= 0 && id <= historyList.size()) {
            final AudioModel audio = historyList.get((int) id);
            AccoutServer server = new AccoutServer();
            // Decides between purchase and playback. Only a reply with err_code "0", a non-empty
            // list, isCharge "1" and buyStatus other than "2" sends the user to buy. Any other
            // reply, a failure, or an exception while reading the reply plays the item.
            IHttpBusinessPhpDataCallback<NewAlbumInfo> callBack = new IHttpBusinessPhpDataCallback<NewAlbumInfo>() {
                @Override
                public void onSuccess(int statusCode, IHttpResponseBusinessData<NewAlbumInfo> httpPhpDataObject) {
                    try {
                        if (httpPhpDataObject.businessData().getErr_code().equals("0")) {
                            if (httpPhpDataObject.businessData().getData().getList() != null && httpPhpDataObject.businessData().getData().getList().size() > 0) {
                                if (((MyNewAlbumInfoData) httpPhpDataObject.businessData().getData().getList().get(0)).getIsCharge().equals("1")) {
                                    if (((MyNewAlbumInfoData) httpPhpDataObject.businessData().getData().getList().get(0)).getBuyStatus().equals("2")) {
                                        onClic(audio, id);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("albumid", "" + audio.getAlbumId());
                                        // ispay comes from the local record's isCharge, not from
                                        // the server reply.
                                        if (audio.getIsCharge() == 1) {
                                            bundle.putString("ispay", "pay");
                                        } else {
                                            bundle.putString("ispay", "free");
                                        }

                                        // The pay page is chosen by whether the URL contains
                                        // "mp3", and this screen closes once that page is opened.
                                        if (audio.getUrl().contains("mp3")) {
                                            Toast.makeText(ListenHistoryListActivity.this, "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                                            showActivity(ListenHistoryListActivity.this, PayAlbumActivity.class, bundle);
                                        } else {
                                            Toast.makeText(ListenHistoryListActivity.this, "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                                            showActivity(ListenHistoryListActivity.this, PayAlbumVideoActivity.class, bundle);
                                        }
                                        finish();
                                    }
                                } else {
                                    onClic(audio, id);
                                }
                            } else {
                                onClic(audio, id);
                            }
                        } else {
                            onClic(audio, id);
                        }
                    } catch (Exception e) {
                        onClic(audio, id);
                    }
                }

                @Override
                public void onFailure(int statusCode, String message) {
                    onClic(audio, id);
                }
            };

            ArrayList<String> list = new ArrayList<String>();
            list.add("" + audio.getId());
            // Queries audio or video status with the current user's uid and this item's id as the
            // only entry.
            if (audio.getUrl().contains("mp3")) {
                GetPostJson getPostJson = new GetPostJson("get_audio_status", "" + UserManager.getInstance().getUserInfo().getUid(), list);
                server.newPhpPost(this, getPostJson.getJson(), callBack);
            } else {
                GetPostJson getPostJson = new GetPostJson("get_video_status", "" + UserManager.getInstance().getUserInfo().getUid(), list);
                server.newPhpPost(this, getPostJson.getJson(), callBack);
            }
        }
    }

    private void onClic(AudioModel audio, long id) {
        // Audio plays in the music player with auidoList as a cycling playlist starting at this
        // item, with FILTER_NOT_PAYED as the filter policy. For example, with [a.mp3, b.mp3] a tap
        // on b.mp3 gives index 1. Video opens the vertical player with the whole videoList and the
        // item id as pageName.
        if (audio.getUrl().endsWith("mp3")) {
            PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                    .setIndex(auidoList.indexOf(audio))
                    .setAudios(auidoList)
                    .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                    .setUBPlaySource(AbstractPlayList.UBPlaySource.HISTORY)
                    .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                    .build();
            RouterMusicPlayerActivityHelper.startMusicPlayerActivity(this, config);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("pageName", "" + audio.getId());
            bundle.putSerializable("HomeModel", (Serializable) videoList);
            showActivity(ListenHistoryListActivity.this, VerticalScreenPlayActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        switch (clickedView.getId()) {
            case R.id.fav_layout:
                // Kept so the collection events above can redraw this row's favorite icon.
                favItv = (ImageTextView) clickedView.findViewById(R.id.favItv);
                OptionBarClick.favorite(this, historyList.get(position), 15);
                break;
            case R.id.down_layout:
                // The down_layout view starts sharing, only for items whose isCharge is not 1 and
                // that have a share URL. The dimmed background follows 200 ms later through the
                // handler.
                if (historyList.get(position).isCharge != 1 && !TextUtils.isEmpty(historyList.get(position).getShareUrl())) {
                    OptionBarClick.shareAudio(this, historyList.get(position), 15, "收听历史页面", findViewById(R.id.aty_layout), popuBgView, handler);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                }
                break;
            case R.id.share_layout:

                // The share_layout view starts downloading; the position and icon are saved for
                // the dialog's reply through message 8.
                currentPosition = position;
                downItv = (ImageTextView) clickedView.findViewById(R.id.shareItv);
                AudioModel downModel = historyList.get(position);
                // An item already being downloaded only shows a toast and starts nothing new.
                if (AudioHelper.Download.isDownloading(downModel)) {
                    ActionBarToastHelper.showToastDownloading(downModel.getTitle());
                    break;
                }
                if ((downModel.getUrl()).endsWith("mp3")) {
                    OptionBarClick.download(this, downItv, historyList.get(position), 15);
                } else {
                    // Counts the non-empty video variants. With two or more, the user picks one in
                    // DownloadVideoDialog; otherwise the single available variant is used
                    // directly.
                    List<String> urlLists = getSelectUrl(downModel);
                    Log.i("DownloadManager", downModel.getUrl() + "small," + downModel.getUrl_small() + "large,"
                            + downModel.getUrl_large() + "middle," + downModel.getUrl_middle());
                    if (urlLists.size() > 1) {
                        dialog = new DownloadVideoDialog(this, R.style.dialogStyle, handler, downModel);
                        dialog.show();
                    } else {
                        // For example, with only url_large set the list has one entry, the middle
                        // check fails and downQuality becomes 2; with no variants it is -1.
                        if (!TextUtils.isEmpty(downModel.getUrl_middle())) {
                            downQuality = 0;
                        } else if (!TextUtils.isEmpty(downModel.getUrl_large())) {
                            downQuality = 2;
                        } else if (!TextUtils.isEmpty(downModel.getUrl_small())) {
                            downQuality = 1;
                        } else {
                            downQuality = -1;
                        }
                        OptionBarClick.downloadVideo(this, downItv, historyList.get(position), 15, true, downQuality);
                    }
                }

                break;
            case R.id.microPhone: {
                // Karaoke requires login. When logged in, playback is stopped and the record is
                // passed to MyKtvActivity under "AudioModel"; otherwise only the login page opens.
                if (UserManager.getInstance().isLogin()) {
                    IMediaOpertion.operation.stop();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AudioModel", historyList.get(position));
                    Intent intent = new Intent(context, MyKtvActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
            }
        }
    }


    /**
     * Returns the non-empty video URLs in the order middle, large, small; an empty result means no
     * variant is set.
     */
    private List<String> getSelectUrl(AudioModel auModel) {
        List<String> selectPath = new ArrayList<String>();
        if (!TextUtils.isEmpty(auModel.getUrl_middle())) {
            selectPath.add(auModel.getUrl_middle());
        }
        if (!TextUtils.isEmpty(auModel.getUrl_large())) {
            selectPath.add(auModel.getUrl_large());
        }
        if (!TextUtils.isEmpty(auModel.getUrl_small())) {
            selectPath.add(auModel.getUrl_small());
        }

        return selectPath;
    }

}
