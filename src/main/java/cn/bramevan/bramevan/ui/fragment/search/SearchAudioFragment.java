/*
 * Shows search results as two switchable lists: one of songs and videos, and one of albums and
 * video albums. Both are built from a JSON response cached under "search_result_data". initAudio
 * parses that cache, tags the video entries and merges them into the song and album lists, in an
 * order set by the type argument. It then feeds the two adapters and picks which list and which
 * header count to show. initAudio runs once from initWidget and again on each SearchAudioEvent;
 * taps then route to purchase pages, the video player or the music player. The fragment registers
 * with EventBus in onCreateView and unregisters in onDestroyView; in between it reacts to favorite
 * results and to requests to jump past the video entries, while scrolling posts which section is
 * on top.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlbumInSearchAdapter;
import cn.bramevan.bramevan.adapter.SongInSearchAdapter;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SearchModel;
import cn.bramevan.bramevan.network.response.dto.analysis.SearchResponseModel;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.PostAudioOrvideo;
import cn.bramevan.bramevan.transaction.event.SearchAudioEvent;
import cn.bramevan.bramevan.transaction.event.WhichFirstEvent;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.MyKtvActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.popupwindow.CategorySinnnerPopupWindow;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

/**
 * 搜索页单曲、视频、专辑展示页面 *
 */
public class SearchAudioFragment extends BaseFragment implements ActionSlideExpandableListView.OnActionClickListener, PopupWindow.OnDismissListener, CategorySinnnerPopupWindow.OnSpnnerItemListener, View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Handler message that fades in the share background. It is kept apart from the share result
     * codes 100 to 102.
     */
    private static final int MSG_SHOW_VIEW_BG = 1;
    @Bind(R.id.spinnerAudioLeft)
    LinearLayout spinnerAudioLeft;
    @Bind(R.id.spinnerAudioLeftTv)
    CustomTextView spinnerAudioLeftTv;
    @Bind(R.id.spinnerAudioLeftIv)
    ImageView spinnerAudioLeftIv;
    @Bind(R.id.albumLv)
    ListView albumLv;
    @Bind(R.id.audioLv)
    ActionSlideExpandableListView audioLv;
    @Bind(R.id.bgView)
    View bgView;
    @Bind(R.id.numTv)
    TextView numTv;
    @Bind(R.id.popupBgView)
    TextView popupBgView;
    private SongInSearchAdapter adapter;
    private AlbumInSearchAdapter albumAdapter;
    private CategorySinnnerPopupWindow popupL = null;
    /**
     * The favorite button of the row last tapped. The collection events update only this one view,
     * so a second favorite tap before the first result arrives moves the update to the newer row.
     */
    private ImageTextView favItv;
    /**
     * The last parsed JSON, kept together with search so initAudio can decide whether the cache
     * needs parsing again.
     */
    private String audioJson;
    /**
     * Read from the arguments. A value of 1 puts video entries before the plain ones in both
     * lists; any other value puts them after.
     */
    private int type;
    private String search;
    /**
     * Merged song list shown by audioLv and indexed by the row action positions in onClick. Each
     * parse replaces the list rather than refilling it.
     */
    private List<AudioModel> songs = new ArrayList<>();
    private List<AudioModel> videoSongs = new ArrayList<>();
    private List<AlbumModel> videoAlbums = new ArrayList<>();
    private List<AlbumModel> albums = new ArrayList<>();
    /**
     * Playable subset, rebuilt on each song tap and handed to the player as its queue.
     */
    private List<AudioModel> newsongs = new ArrayList<>();
    private ArrayList getBg = new ArrayList();


    /**
     * Stores type in the fragment arguments so it is still there when the fragment is recreated.
     * initWidget reads it back.
     */
    public static SearchAudioFragment newInstance(int type) {
        SearchAudioFragment fragment = new SearchAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before initWidget, which uses the bound fields. Registering here pairs
        // with the unregister in onDestroyView.
        View view = inflater.inflate(R.layout.fragment_search_audio_result, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initWidget();
        return view;
    }

    protected void initWidget() {
        // Without arguments, type stays 0, so videos are appended after the other results.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        //专辑点击跳转
        albumLv.setOnItemClickListener(searchesListener);
        albumLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Hides the keyboard on any touch and returns false, so the list still scrolls and handles
        // clicks.
        albumLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });
        audioLv.setOnItemClickListener(searchesListeners);
        audioLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Taps on these four row action ids go to onClick(View, View, int) along with the row
        // position.
        audioLv.setItemActionListener(this, R.id.favItv, R.id.downloadItv, R.id.shareItv, R.id.microPhone);
        audioLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });
        spinnerAudioLeft.setOnClickListener(this);
        initAudio();
        // Both lists share one scroll listener, and onScroll tells them apart by view id.
        albumLv.setOnScrollListener(this);
        audioLv.setOnScrollListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses any expanded row so its action bar is not left open while the fragment is
        // paused.
        audioLv.collapse(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Drops pending messages, including a delayed MSG_SHOW_VIEW_BG, so the handler does not
        // touch bgView after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void initAudio() {
        if (audioLv != null) {
            // When the cache is empty, nothing changes, not even bgView's hide animation.
            String json = TCache.getInstance().get("search_result_data");
            if (!TextUtils.isEmpty(json)) {
                // Both comparisons use != on references. A new String object with the same text
                // therefore still counts as changed and is parsed again.
                if ((audioJson != json) || (search != ((AppApplication) getActivity().getApplicationContext()).searchConent)) {
                    audioJson = json;
                    search = ((AppApplication) getActivity().getApplicationContext()).searchConent;
                    SearchResponseModel<SearchModel> responseModel = JSON.parseObject(json, new TypeReference<SearchResponseModel<SearchModel>>() {
                    });
                    // When the response has no data, the lists are emptied so nothing from the
                    // previous run is shown.
                    if (responseModel.getData() != null) {
                        albums = responseModel.getData().getList_album();
                        videoSongs = responseModel.getData().getList_video();
                        videoAlbums = responseModel.getData().getList_album_video();
                        songs = responseModel.getData().getList_audio();

                        Trace.e("------------", "-------------------albums" + albums.size());
                        Trace.e("------------", "--------------------videoSongs" + videoSongs.size());
                        Trace.e("------------", "--------------------videoAlbums" + videoAlbums.size());
                        Trace.e("------------", "--------------------songs" + songs.size());

                        // Tags the video entries so the song tap listener sends them to the video
                        // player rather than the music player.
                        for (AudioModel model : videoSongs) {
                            model.setType("video");
                        }

                        // In the same way, the album_video tag sends an album tap to the video
                        // album page.
                        for (AlbumModel model : videoAlbums) {
                            model.setType("album_video");
                        }
                    } else {
                        albums = new ArrayList<>();
                        videoSongs = new ArrayList<>();
                        videoAlbums = new ArrayList<>();
                        songs = new ArrayList<>();
                    }

                    // Example with type 1, three songs and two videos: rows 0 and 1 are the videos
                    // and rows 2 to 4 are the songs. The PostAudioOrvideo jump and the section
                    // test in onScroll both rely on this order.
                    if (type == 1) {
                        songs.addAll(0, videoSongs);
                        albums.addAll(0, videoAlbums);

                    } else {
                        songs.addAll(videoSongs);
                        albums.addAll(videoAlbums);
                    }
                    // Each adapter is created once. Later calls hand it the new list and search
                    // text through its notifyDataSetChanged overload, so the lists keep their
                    // adapters across searches.
                    if (adapter == null) {
                        adapter = new SongInSearchAdapter(getActivity(), songs, search);
                        audioLv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged(songs, search);
                    }

                    if (albumAdapter == null) {
                        albumAdapter = new AlbumInSearchAdapter(getActivity(), albums, search);
                        albumLv.setAdapter(albumAdapter);
                    } else {
                        albumAdapter.notifyDataSetChanged(albums, search);
                    }
                    // When any album exists, the header shows the album count; otherwise it shows
                    // the song count. Both lists already hold the video entries added above.
                    if ((albums.size() <= 0) && (videoAlbums.size() <= 0)) {
                        // Example: 0 albums, 0 video albums and 12 merged songs give the song text
                        // with 12.
                        numTv.setText("已为您找到" + songs.size() + "首相关单曲");
                    } else {
                        numTv.setText("已为您找到" + albums.size() + "张相关专辑");
                    }

                    // With no albums, only the song list shows; with no songs, only the album list
                    // shows. When both exist, the spinner appears and list visibility is left as
                    // it was until leftSpinnerOnClick switches it.
                    if (albums.size() == 0) {
                        spinnerAudioLeft.setVisibility(View.GONE);
                        albumLv.setVisibility(View.GONE);
                        audioLv.setVisibility(View.VISIBLE);
                    } else if (songs.size() == 0) {
                        spinnerAudioLeft.setVisibility(View.GONE);
                        audioLv.setVisibility(View.GONE);
                        albumLv.setVisibility(View.VISIBLE);
                    } else {
                        spinnerAudioLeft.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every call with cached data, whether or not the parse was skipped, so
                // bgView is faded out each time.
                ViewAnimation.setHideAnimation(bgView, 50);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so a share started from a row can finish.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /***
     * 分享图片等处理
     */
    Handler handler = new Handler() {
        // Codes 100, 101 and 102 show the share success, failure or cancel toast and redraw the
        // song rows. This handler is passed to OptionBarClick.shareAudio in onClick.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:   //分享成功
                    UBToast.show("分享成功");
                    adapter.notifyDataSetChanged();
                    break;
                case 101:   //分享失败
                    UBToast.show("分享失败");
                    adapter.notifyDataSetChanged();
                    break;
                case 102:   //分享取消
                    UBToast.show("分享取消");
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_VIEW_BG:  //显示分享背景
                    bgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(bgView);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener searchesListeners = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is looked up by the row id cast to int, not by position, so the adapter's
            // ids have to match song indexes.
            AudioModel audio = (AudioModel) adapter.getItem((int) id);
            //清空playlist的数据
            newsongs.clear();
            // Keeps songs with isCharge 2 or buyStatus 2. Example: isCharge 2 with buyStatus 1 is
            // kept, and isCharge 1 with buyStatus 2 is kept; isCharge 1 with buyStatus 3 is left
            // out.
            for (AudioModel audioModel : songs) {
                //筛选播放列表中已经付费和免费的单曲
                if ((audioModel.getIsCharge() == 2) || (audioModel.getBuyStatus() == 2))
                    newsongs.add(audioModel);
            }
            // Logs a statistics click only for songs that have a bgUrl.
            if (!TextUtils.isEmpty(audio.bgUrl))
                StatisticsHelper.onClickEvent(13, audio.getId(), 0);

            //若为视频
            if ((!TextUtils.isEmpty(audio.getType())) && ("video".equals(audio.getType()))) {
                // isCharge 1 together with buyStatus 1 or 3 sends a video to the paid video album
                // page; every other combination plays it.
                if ((!TextUtils.isEmpty("" + audio.getIsCharge())) && (audio.getIsCharge() == 1) && ((audio.getBuyStatus() == 1) || (audio.getBuyStatus() == 3))) {
                    StatisticsHelper.onClickEvent(3, audio.getAlbumId(), 1, 0);
                    Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", (audio.getAlbumId() + ""));
                    bundle.putString("ispay", "pay");
                    showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
                } else {
                    List<AudioModel> videos = new ArrayList();
                    videos.add(audio);
                    Bundle bundle = new Bundle();
                    bundle.putString("pageName", "home");
                    // The player receives only the tapped video, under the HomeModel key.
                    bundle.putSerializable("HomeModel", audio);
                    showActivity(getActivity(), VerticalScreenPlayActivity.class, bundle);
                }
            } else {
                //若为音频且需要付费，跳转到专辑详情页面
                if ((!TextUtils.isEmpty("" + audio.getIsCharge())) && (audio.getIsCharge() == 1) && ((audio.getBuyStatus() == 1) || (audio.getBuyStatus() == 3))) {
                    // The same charge test as for videos applies here, but it leads to the audio
                    // album purchase page.
                    Toast.makeText(getActivity(), "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    StatisticsHelper.onClickEvent(3, audio.getAlbumId(), 1, 0);
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", (audio.getAlbumId() + ""));
                    bundle.putString("ispay", "pay");
                    showActivity(getActivity(), PayAlbumActivity.class, bundle);
                } else {
                    // The queue is the filtered list, and the start index is the tapped song's
                    // place in it. The player is also given FILTER_NOT_PAYED.
                    PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                            .setIndex(newsongs.indexOf(audio))
                            .setAudios(newsongs)
                            .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                            .setUBPlaySource(AbstractPlayList.UBPlaySource.SEARCH)
                            .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                            .build();
                    RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
                }
            }
        }
    };

    //专辑列表点击监听
    private AdapterView.OnItemClickListener searchesListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The album listener uses the row id as an index into albums, so the album adapter's
            // ids have to match list indexes.
            Trace.e("AdapterView", "---------------int" + (albums.get((int) id)).getId());
            Trace.e("AdapterView", "---------------long" + id);
            //若为视频专辑
            if ((!TextUtils.isEmpty(albums.get((int) id).getType())) && ("album_video".equals(albums.get((int) id).getType()))) {
                // Video albums log event code 28 and open the video album page; other albums log
                // as audio and open the audio album page.
                StatisticsHelper.onClickEvent(3, (albums.get((int) id)).getId(), 28);
                Bundle bundle = new Bundle();
                bundle.putString("albumid", (albums.get((int) id)).getId() + "");
                // albumType 10 is passed on as "pay"; any other type is passed as "free".
                if ((albums.get((int) id)).getAlbumType() == 10) {
                    bundle.putString("ispay", "pay");
                } else {
                    bundle.putString("ispay", "free");
                }
                showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
            } else {
                StatisticsHelper.onClickEvent(3, (albums.get((int) id)).getId(), 1, 0);
                Bundle bundle = new Bundle();
                bundle.putString("albumid", (albums.get((int) id)).getId() + "");
                if ((albums.get((int) id)).getAlbumType() == 10) {
                    bundle.putString("ispay", "pay");
                } else {
                    bundle.putString("ispay", "free");
                }
                showActivity(getActivity(), PayAlbumActivity.class, bundle);
            }
        }
    };

    /**
     * position indexes songs directly, so it relies on audioLv showing songs in list order.
     */
    @Override
    public void onClick(View itemView, View clickedView, int position) {
        switch (clickedView.getId()) {
            case R.id.favItv:
                // Remembered so the collection success events can update this button's text and
                // icon.
                favItv = (ImageTextView) clickedView;
                OptionBarClick.favorite(getActivity(), songs.get(position), 1);
                break;
            case R.id.downloadItv:
                ImageTextView downItv = (ImageTextView) clickedView;
                OptionBarClick.download(getActivity(), downItv, songs.get(position), 1);
                break;
            case R.id.shareItv:
                OptionBarClick.shareAudio(getActivity(), songs.get(position), 1, "搜索结果列表页", getActivity().findViewById(R.id.search_result), bgView, handler);
                //显示模糊背景
                handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 300);
                break;
            case R.id.microPhone:
                // Only a logged-in user reaches the KTV page, and current playback is stopped
                // first. Anyone else is sent to login.
                if (UserManager.getInstance().isLogin()) {
                    IMediaOpertion.operation.stop();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AudioModel", songs.get(position));
                    Intent intent = new Intent(context, MyKtvActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    //没有登录，跳到登录页面
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Position 1 scrolls both lists to the top. Any other value jumps to the index just past the
     * video entries, which is the first plain entry only when type is 1.
     */
    public void onEventMainThread(PostAudioOrvideo event) {
        if (event.position == 1) {
            albumLv.setSelection(0);
            audioLv.setSelection(0);
        } else {
            albumLv.setSelection(videoAlbums.size());
            audioLv.setSelection(videoSongs.size());
        }
    }

    /**
     * Reruns initAudio, which parses again only if the cache or the search text changed.
     */
    public void onEventMainThread(SearchAudioEvent event) {
        initAudio();
    }

    /**
     * These four handlers use favItv, which is set only by a favorite tap; before one (a like in
     * the player) the two success handlers change nothing.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        if (favItv == null) {
            return;
        }
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.drawable.ic_list_like_already);
    }

    public void onEventMainThread(CollectionsAddFailureEvent event) {
        UBToast.show("呀，收藏失败了\n请稍后再试！");
    }

    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        if (favItv == null) {
            return;
        }
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        UBToast.show("取消收藏失败\n请稍后再试！");
    }

    /**
     * Toggles the popup. With none open, it opens one; otherwise it dismisses the popup and
     * restores the spinner's normal colour and icon.
     */
    private void enterSpinnerLeft() {
        if (popupL == null) {
            showLeftPopup();
        } else {
            popupL.dismiss();
            popupL = null;
            spinnerAudioLeftTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            spinnerAudioLeftIv.setBackgroundResource(R.drawable.small_ic_list_normal);
        }
    }

    private void showLeftPopup() {
        if (popupL == null) {
            popupL = new CategorySinnnerPopupWindow(getActivity(), spinnerAudioLeftTv);
        }
        popupL.showLeftSpinner();
        popupL.setOnSpnnerItemListener(this);
        popupL.setOnDismissListener(this);
        spinnerAudioLeftTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        spinnerAudioLeftIv.setBackgroundResource(R.drawable.ic_list_close_press);
        // popupBgView stays visible while the popup is open, and onDismiss hides it again.
        popupBgView.setVisibility(View.VISIBLE);
        popupL.showAsDropDown(spinnerAudioLeft);
    }

    @Override
    public void onDismiss() {
        popupBgView.setVisibility(View.GONE);
        popupL = null;
        spinnerAudioLeftIv.setBackgroundResource(R.drawable.small_ic_list_normal);
    }

    /**
     * Position 0 shows the album list; any other position shows the song list. The header count
     * changes to match.
     */
    @Override
    public void leftSpinnerOnClick(int postion) {
        if (postion == 0) {
            audioLv.setVisibility(View.GONE);
            albumLv.setVisibility(View.VISIBLE);
            numTv.setText("已为您找到" + albums.size() + "张相关专辑");
        } else {
            numTv.setText("已为您找到" + songs.size() + "首相关单曲");
            audioLv.setVisibility(View.VISIBLE);
            albumLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void rightSpinnerOnClick(int postion) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinnerAudioLeft:
                enterSpinnerLeft();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Runs on every scroll step. For lists with 6 or more entries it posts a WhichFirstEvent each
     * time: 0 once the first visible row is past the video entries, and 1 while a video entry is
     * on top.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (view.getId()) {
            case R.id.albumLv:
                if (albums.size() < 6) {
                    Trace.e("----------", "---------------intsearch_audio_txt11111111111111111111");
                } else {
                    // Example: with 3 video albums placed first, firstVisibleItem 3 is above 2, so
                    // 0 is posted; at 2, 1 is posted. With no video albums the bound is -1, so 0
                    // is always posted.
                    if (firstVisibleItem > videoAlbums.size() - 1) {
                        EventBus.getDefault().post(new WhichFirstEvent(0));
                    } else {
                        EventBus.getDefault().post(new WhichFirstEvent(1));
                    }
                }
                break;
            case R.id.audioLv:
                if (songs.size() < 6) {
                    Trace.e("----------", "---------------intsearch_audio_txt11111111111111111111");
                } else {
                    if (firstVisibleItem > videoSongs.size() - 1) {
                        EventBus.getDefault().post(new WhichFirstEvent(0));
                    } else {
                        EventBus.getDefault().post(new WhichFirstEvent(1));
                    }
                }
            default:
                break;

        }

    }
}
