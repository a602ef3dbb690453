/*
 * Shows the user's downloaded media in an expandable list, puts videos ahead of audio, and routes
 * each tap either to playback or to a purchase screen. initWidget and reloadData both load the
 * downloaded entities, give each non-mp3 item its local downloadFilePath as its URL, and rebuild
 * songs as videos followed by audio. They keep auidoList and videoList as shared state that onClic
 * later turns into playlists. Row actions favorite, share, delete or open karaoke, and the
 * collection results come back through EventBus (registered in onResume, unregistered in onPause)
 * to update the last tapped favorite button.
 */
package cn.bramevan.bramevan.ui.fragment.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.BaseMineMusicListAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.MyNewAlbumInfoData;
import cn.bramevan.bramevan.bean.postjsonconstant.NewAlbumInfo;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.SelectorList;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.DownloadDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.DownloadSuccessEvent;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.MyKtvActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.mine.MineMusicSelectActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zhy.android.percent.support.PercentFrameLayout;

import de.greenrobot.event.EventBus;

import git.dzc.downloadmanagerlib.download.DownloadEntityHelper;
import git.dzc.downloadmanagerlib.download.DownloadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

/**
 * 下载界面已下载Fragment
 */
public class DownloadedFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ActionSlideExpandableListView.OnActionClickListener {

    /**
     * Handler message that reveals popuBgView; it is sent with a delay after a share starts.
     */
    private static final int MSG_SHOW_VIEW_BG = 1;
    private View mView;
    private ImageTextView controlBtn, playBtn;
    private ActionSlideExpandableListView songLv;
    private BaseMineMusicListAdapter adapter;
    private PercentFrameLayout titleBar;
    /**
     * Displayed list, handed to the adapter, ordered as all videos then all audio; the item click
     * and the row actions index into it by position.
     */
    private List<AudioModel> songs = new ArrayList<>();
    /**
     * Non-mp3 downloads, whose URL is rewritten to the local file path; onClic passes this list
     * whole to the video player.
     */
    private List<AudioModel> videoList = new ArrayList<AudioModel>();
    /**
     * Downloads whose URL ends in "mp3"; onClic builds the audio playlist from this list, so
     * indexes must match it rather than songs.
     */
    private List<AudioModel> auidoList = new ArrayList<AudioModel>();
    /**
     * Row most recently acted on by an action button; the delete dialog callback and the
     * collection-delete event both read it later.
     */
    private AudioModel song;
    /**
     * Favorite label of the last row whose favorite action was tapped; the collection event
     * handlers restyle it.
     */
    private ImageTextView favItv;
    private LinearLayout nodataLayout;
    private View popuBgView;
    DownloadManager downloadManager = DownloadManager.getInstance();
    DownloadEntityHelper<AudioModel> downloadEntityHelper = new DownloadEntityHelper<>(AudioModel.class);

    public static DownloadedFragment newInstance() {
        DownloadedFragment fragment = new DownloadedFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, as a fragment view must be, and then wires every widget
        // before returning.
        mView = inflater.inflate(R.layout.fragment_downloaded, container, false);
        initWidget(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and unregistered on each pause, so collection events reach
        // this fragment only while it is in the foreground.
        EventBus.getDefault().register(this);
        ViewAnimation.setHideAnimation(popuBgView, 50);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Closes any expanded row so the list shows collapsed when the user comes back.
        songLv.collapse(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending delayed MSG_SHOW_VIEW_BG so it cannot touch popuBgView after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void initWidget(View view) {
        titleBar = (PercentFrameLayout) view.findViewById(R.id.titleBar);
        controlBtn = (ImageTextView) view.findViewById(R.id.rightBtn);
        playBtn = (ImageTextView) view.findViewById(R.id.leftBtn);
        songLv = (ActionSlideExpandableListView) view.findViewById(R.id.songLv);
        // The footer is added before setAdapter, which older ListView versions require; passing
        // false makes it unselectable, so it acts only as trailing space.
        songLv.addFooterView(footerView(), null, false);
        songLv.setFooterDividersEnabled(false);
        // Routes taps on these four row buttons to onClick(View, View, int), which switches on the
        // same ids.
        songLv.setItemActionListener(this, R.id.fav_layout, R.id.down_layout, R.id.share_layout, R.id.microPhone);
        nodataLayout = (LinearLayout) view.findViewById(R.id.nodata_layout);
        popuBgView = view.findViewById(R.id.bgView);
        CustomTextView nodataTv = (CustomTextView) view.findViewById(R.id.nodataTv);
        nodataTv.setText("您还没有离线任何节目哦~\n离线收听，更省流量哦!");
        controlBtn.setText("管理");
        playBtn.setText("随机播放");
        controlBtn.setDrawableLeft(R.drawable.selector_btn_list_edit);
        playBtn.setDrawableLeft(R.drawable.selector_img_random_play);
        controlBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        songLv.setOnItemClickListener(this);
        // Same load-and-split step as reloadData. For example, entities [a.mp3, b.mp4, c.mp3]
        // become songs [b, a, c], with auidoList [a, c] and videoList [b].
        songs.addAll(downloadEntityHelper.getDownloadedEntities());
        if (songs.size() > 0) {
            auidoList.clear();
            videoList.clear();
            for (AudioModel s : songs) {
                // Only an "mp3" suffix marks audio; anything else is treated as video and played
                // from its downloaded file.
                if (s.getUrl().endsWith("mp3")) {
                    auidoList.add(s);
                } else {
                    s.setUrl(s.downloadFilePath);
                    videoList.add(s);
                }
            }
            songs.clear();
            songs.addAll(videoList);
            songs.addAll(auidoList);
        }
        adapter = new BaseMineMusicListAdapter(getActivity(), songs, 2);
        songLv.setAdapter(adapter);
        updateLayout();
    }

    private View footerView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_footer, null);
        CustomTextView moreTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        // Hides the "no more data" text so the footer stays blank.
        moreTv.setVisibility(View.INVISIBLE);
        return view;
    }

    private void updateLayout() {
        // An empty download list hides both the title bar and the list, so the management and
        // random play buttons are unavailable until something is downloaded.
        if (Utils.isListNull(songs)) {
            titleBar.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
            songLv.setVisibility(View.GONE);
        } else {
            nodataLayout.setVisibility(View.GONE);
            songLv.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 100, 101 and 102 show share succeeded, failed and cancelled toasts; this
            // handler is passed to OptionBarClick.shareAudio.
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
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
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // Random play covers the whole songs list, videos included, with FilterPolicy.ALL,
                // unlike the per-item audio path in onClic, which uses FILTER_NOT_PAYED.
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setAudios(songs)
                        .setPlayMode(AbstractPlayList.PlayMode.RANDOM)
                        .setUBPlaySource(AbstractPlayList.UBPlaySource.DOWNLOAD).
                                setFilterPolicy(PlayListDataConfiguration.FilterPolicy.ALL)
                        .build();
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
                break;
            case R.id.rightBtn://管理
                // Hands the current songs list to the selection screen in DOWNLOADED mode for
                // batch management.
                MineMusicSelectActivity.startMineMusicSelectActivity(getActivity(), songs, SelectorList.SelectorType.DOWNLOADED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // The row id serves as the index into songs; anything outside it returns early, e.g. with
        // 3 songs an id of -1 or 3 does nothing.
        if (id < 0 || id > (songs.size() - 1)) {
            return;
        }
        final AudioModel audio = songs.get((int) id);
        AccoutServer accoutServer = new AccoutServer();

        // Before playing, the item's purchase status is checked on the server, and this callback
        // chooses between playback and the purchase flow.
        IHttpBusinessPhpDataCallback<NewAlbumInfo> iHttpBusinessPhpDataCallback = new IHttpBusinessPhpDataCallback<NewAlbumInfo>() {


            @Override
            public void onSuccess(int statusCode, IHttpResponseBusinessData<NewAlbumInfo> iHttpResponseBusinessData) {

                try {

                    // Only this path can lead to the purchase screen: err_code "0", a non-empty
                    // list, and a first entry with isCharge "1" and buyStatus other than "2". Any
                    // other response, a thrown exception, or onFailure falls back to playing the
                    // item.
                    if (iHttpResponseBusinessData.businessData().getErr_code().equals("0")) {

                        if (iHttpResponseBusinessData.businessData().getData().getList() != null &&
                                iHttpResponseBusinessData.businessData().getData().getList().size() > 0) {

                            if (((MyNewAlbumInfoData) iHttpResponseBusinessData.businessData().getData().getList().get(0)).getIsCharge().equals("1")
                                    ) {

                                if (((MyNewAlbumInfoData) iHttpResponseBusinessData.businessData().getData().getList().get(0)).getBuyStatus().equals("2")
                                        ) {


                                    onClic(audio, id);


                                } else {

                                    // The pay screen receives the album id and a pay or free flag
                                    // taken from the local item's isCharge; an mp3 URL picks the
                                    // audio album screen, otherwise the video one.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("albumid", audio.getAlbumId() + "");
                                    if (audio.isCharge == 1) {
                                        bundle.putString("ispay", "pay");
                                    } else {
                                        bundle.putString("ispay", "free");
                                    }
                                    if (audio.getUrl().contains("mp3")) {
                                        Toast.makeText(getActivity(), "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                                        showActivity(getActivity(), PayAlbumActivity.class, bundle);
                                    } else {
                                        Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                                        showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
                                    }
                                    // Finishes the host activity after starting the pay screen, so
                                    // returning does not land back on this list.
                                    getActivity().finish();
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
            public void onFailure(int statusCode, String failReason) {

                onClic(audio, id);

            }
        };


        // The request carries one id, the tapped item's, together with the logged-in user's uid;
        // the URL decides between the audio and video status actions.
        ArrayList<String> idArr = new ArrayList<>();
        idArr.add(audio.getId() + "");
        if (audio.getUrl().contains("mp3")) {

            GetPostJson getPostJson = new GetPostJson("get_audio_status", UserManager.getInstance().getUserInfo().getUid() + "", idArr);
            accoutServer.newPhpPost(getActivity(), getPostJson.getJson(), iHttpBusinessPhpDataCallback);


        } else {

            GetPostJson getPostJson = new GetPostJson("get_video_status", UserManager.getInstance().getUserInfo().getUid() + "", idArr);
            accoutServer.newPhpPost(getActivity(), getPostJson.getJson(), iHttpBusinessPhpDataCallback);


        }


    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        switch (clickedView.getId()) {
            case R.id.fav_layout:
                song = songs.get(position);
                // Kept so the collection events can relabel this row's favorite button once the
                // result arrives.
                favItv = (ImageTextView) clickedView.findViewById(R.id.favItv);
                OptionBarClick.favorite(getActivity(), song, 14);
                break;
            case R.id.down_layout:
                song = songs.get(position);
                // The down_layout button shares the item, but only when its audio type is neither
                // 10 nor 11, isCharge is not 1 and a share URL exists; otherwise the tap does
                // nothing.
                if (song.getAudioType() != 11 && song.getAudioType() != 10 && songs.get(position).isCharge != 1) {
                    if (!TextUtils.isEmpty(songs.get(position).getShareUrl())) {
                        OptionBarClick.shareAudio(getActivity(), song, 14, "下载页面", mView.findViewById(R.id.fragment_download), popuBgView, handler);
                        // Shows the dimmed background 200 ms after the share starts, through
                        // MSG_SHOW_VIEW_BG.
                        handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                    }
                }
                break;
            case R.id.share_layout:
                song = songs.get(position);
                // The share_layout button deletes the download; all removal work runs in the
                // positive callback, and the negative one leaves everything as it is.
                UBDialogWarpper.deleteMedia(context, new UBDialogHelper.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener(DialogInterface dialog, int which) {
                        TCache.getInstance().remove("download_audio_id" + song.getId());
                        FileUtils.deleteAudioFile(song.getUrl());
                        // The task's save directory is looked up and deleted before the task is
                        // cancelled; for videos song.getUrl() already holds the local file path
                        // because of the rewrite during loading.
                        FileUtils.deleteFile(downloadManager.getTask(song.downloadTaskId()).getSaveDirPath());
                        downloadManager.cancel(song.downloadTaskId());
                        // Rebuilds songs, auidoList and videoList from storage so positions match
                        // the adapter again before the row is collapsed.
                        reloadData();
                        songLv.collapse(false);
                        EventBus.getDefault().post(new DownloadDeleteSuccessEvent());

                        // Also deletes the file at the video cache proxy's URL for this item; song
                        // still points at the removed object, so its URL is still available after
                        // the reload.
                        HttpProxyCacheServer proxy = AppApplication.getProxy(context);
                        String proxyUrl = proxy.getProxyUrl(song.getUrl());
                        FileUtils.deleteFile(proxyUrl);


                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialog, int which) {

                    }
                });
                break;

            case R.id.microPhone:

                if (UserManager.getInstance().isLogin()) {
                    // Stops the current playback before opening karaoke with the item serialized
                    // under "AudioModel"; a user who is not logged in is sent to login instead.
                    IMediaOpertion.operation.stop();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AudioModel", songs.get(position));
                    Intent intent = new Intent(context, MyKtvActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);

                }

                break;
            default:
                break;
        }
    }

    /**
     * Called by EventBus on the main thread; it only restyles the last favorite button and does
     * not persist the change.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.drawable.ic_list_like_already);
    }

    public void onEventMainThread(CollectionsAddFailureEvent event) {
        UBToast.show("呀，收藏失败了\n请稍后再试！");
    }

    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        // Unlike the add case, a removal writes the updated song back through downloadEntityHelper
        // before refreshing the list.
        downloadEntityHelper.update(song);
        adapter.notifyDataSetChanged();
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        UBToast.show("取消收藏失败\n请稍后再试！");
    }

    public void onEventMainThread(DownloadSuccessEvent downloadSuccessEvent) {
    }

    /**
     * Does nothing until initWidget has created the adapter; then it repeats the load, split and
     * reorder, pushes songs to the adapter and updates the empty-state layout.
     */
    public void reloadData() {
        if (adapter != null) {
            songs.clear();
            songs.addAll(downloadEntityHelper.getDownloadedEntities());
            if (songs.size() > 0) {
                auidoList.clear();
                videoList.clear();
                for (AudioModel s : songs
                        ) {
                    if (s.getUrl().endsWith("mp3")) {
                        auidoList.add(s);
                    } else {
                        s.setUrl(s.downloadFilePath);
                        videoList.add(s);
                    }
                }
                songs.clear();
                songs.addAll(videoList);
                songs.addAll(auidoList);
            }

            adapter.notifyDataSetChanged(songs);
            updateLayout();
        }

    }

    /**
     * Plays a tapped item. Audio builds a cycling playlist over auidoList that starts at the
     * item's index there, e.g. songs [v, a1, a2] with a2 tapped gives index 1 in [a1, a2]. Video
     * opens the vertical player with the item id as pageName and the whole videoList.
     */
    private void onClic(AudioModel audio, long id) {
        if (audio.getUrl().endsWith("mp3")) {

            PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                    .setIndex(auidoList.indexOf(audio))
                    .setAudios(auidoList)
                    .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                    // DOWNLOAD makes a DownloadPlayList, which plays the downloaded file.
                    .setUBPlaySource(AbstractPlayList.UBPlaySource.DOWNLOAD).
                            setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                    .build();
            RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);

        } else {

            Bundle bundle = new Bundle();
            bundle.putString("pageName", audio.getId() + "");
            // The list is cast to Serializable for the bundle; videoList is created as an
            // ArrayList, which is serializable.
            bundle.putSerializable("HomeModel", (Serializable) videoList);
            showActivity(getActivity(), VerticalScreenPlayActivity.class, bundle);


        }
    }
}
