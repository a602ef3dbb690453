/*
 * Shows one catalog category as a paged list, either of albums or of single audio tracks, and lets
 * the user switch between the two with a dropdown and between two filter values with a pair of
 * action-bar buttons. Both kinds of list come from the same PHP endpoint in pages of 20. The page
 * number is kept in offset. The cache-first policy delivers a cached answer and then the network
 * answer to the same handler. The fragment is its own EventBus subscriber: switching mode or
 * filter posts a CategoryAlbumUpdateEvent, and receiving it reloads page 1 for whichever list
 * currentPage selects. The page kind from the arguments ("type", "age" or "edu") decides whether
 * the numeric id is sent as the category, the baby-age value or the education system.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlbumAdapter;
import cn.bramevan.bramevan.adapter.CategorySongAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCachedCallback;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.analysis.NewResponseModel;
import cn.bramevan.bramevan.transaction.event.CategoryAlbumUpdateEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.Loading;
import cn.bramevan.bramevan.ui.view.popupwindow.CategorySinnnerPopupWindow;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.kymjs.kjframe.utils.DensityUtils;

import bramevan.bramevan.cn.expendlistview.PullToRefreshActionSlideExpandableListView;

/**
 * Implements the list, pull-to-refresh, popup and row-action listeners itself, so every listener
 * registered in onCreateView points back here and the shared handlers branch on currentPage or on
 * the clicked view id.
 */
public class TypePageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, PopupWindow.OnDismissListener,
        CategorySinnnerPopupWindow.OnSpnnerItemListener, PullToRefreshActionSlideExpandableListView.OnActionClickListener {

    /**
     * Hidden together with swichAgeLayout on the "age" page, so that page offers no filter switch.
     */
    private LinearLayout category_switchLayout;

    /**
     * Only one of the two lists is visible at a time; which one follows currentPage.
     */
    private PullToRefreshListView albumPlv;
    PullToRefreshActionSlideExpandableListView audioPlv;
    /**
     * Rows of the last cached answer to a pull-up, kept so the network answer for the same page
     * can take them out before appending its own; null when no cached page is pending.
     */
    private List<AlbumModel> albumsFromCache = null;
    private List<AlbumModel> albums = new ArrayList<>();
    private List<AudioModel> audios = new ArrayList<>();

    /**
     * Rebuilt on every audio tap from audios and handed to the music player as its playlist.
     */
    private List<AudioModel> newaudios = new ArrayList<>();

    private List<AudioModel> audiosFromCache = null;
    private CustomTextView noMoreDataTv;
    private PercentLinearLayout noDataLayout, noNetLayout;
    private AlbumAdapter adapter;
    private CategorySongAdapter audioAdapter;
    /**
     * Parsed from the "typeID" argument; the "age" and "edu" pages move that value elsewhere and
     * send 0 here.
     */
    private long categoryId = 0;

    /**
     * filter is "2" or "1", set by the left and right action-bar buttons; sort only travels in
     * CategoryAlbumUpdateEvent posts and is replaced from received ones.
     */
    private String filter = "2", sort = "createtime:desc";
    private CustomTextView spinnerLeftTv;
    private ImageView left;
    private ImageView right;
    private RelativeLayout swichAgeLayout;
    private LinearLayout spinnerLeft;
    private ImageView spinnerLeftIv;
    /**
     * Non-null only while the dropdown is open; onDismiss resets it to null, and enterSpinnerLeft
     * tests that to decide between opening and closing.
     */
    private CategorySinnnerPopupWindow popupL = null;
    private TextView popupBgView;

    public int page = 1;
    /**
     * True while albums are shown, false while audios are shown; every request, tap and selection
     * branch reads it.
     */
    private Boolean currentPage = true;
    private Boolean isPrepared = false;
    /**
     * Filter used by the previous audio request, compared on the next one to collapse an expanded
     * row when the filter changed.
     */
    private String oldFilter;


    /**
     * Sent as the last request parameter; stays "0" except on the "edu" page.
     */
    private String eduSystem = "0";
    private String pageName = "";
    public Loading loading;
    /**
     * The primary baby's birthday times 1000, minus 86,400,000 (24 hours in milliseconds),
     * computed when the fragment object is built; the "age" page overwrites it with the id from
     * the arguments.
     */
    private String babyAge = String.valueOf(UserManager.getInstance().findPrimaryBaby().getBirthday() * 1000L - 86400000L);

    private CustomTextView AgeBtnTv;
    private CustomTextView AllBtnTv;
    private ImageTextView favItv;
    /**
     * One footer, inflated once and added to both lists, holding the no-more-data text.
     */
    private View footerView;
    private int index;
    /**
     * True for the first load, retries, dropdown picks and received events; pull gestures set it
     * false so only the list's own refresh indicator shows.
     */
    private Boolean showLoading = true;
    /**
     * Row index the handler last scrolled to.
     */
    private int selec = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onPause unregisters and onResume registers again, so the subscription only lives while
        // the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.variable_page_fragment_layout, container, false);

        noDataLayout = (PercentLinearLayout) view.findViewById(R.id.nodata_layout);
        noNetLayout = (PercentLinearLayout) view.findViewById(R.id.nonet_layout);
        // Retry text on the no-network view; its click reloads page 1 of the current list.
        CustomTextView requestDataTv = (CustomTextView) view.findViewById(R.id.request_tv);
        requestDataTv.setOnClickListener(this);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.category_footer, null);
        noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);

        swichAgeLayout = (RelativeLayout) view.findViewById(R.id.swich_age_layout);
        category_switchLayout = (LinearLayout) view.findViewById(R.id.category_switchLayout);

        // "typeID" must be a numeric string, because Long.parseLong throws NumberFormatException
        // on anything else.
        pageName = getArguments().getString("pageName");
        categoryId = Long.parseLong(getArguments().getString("typeID"));
        left = (ImageView) view.findViewById(R.id.category_actionBar_left_btns);
        right = (ImageView) view.findViewById(R.id.category_actionBar_right_btns);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        albumPlv = (PullToRefreshListView) view.findViewById(R.id.albumPlv);
        audioPlv = (PullToRefreshActionSlideExpandableListView) view.findViewById(R.id.variable_audioPlv);
        spinnerLeft = (LinearLayout) view.findViewById(R.id.spinnerLeft);
        spinnerLeft.setOnClickListener(this);
        spinnerLeftTv = (CustomTextView) view.findViewById(R.id.spinnerLeftTv);
        spinnerLeftIv = (ImageView) view.findViewById(R.id.spinnerLeftIv);
        popupBgView = (TextView) view.findViewById(R.id.popupBgView);
        albumPlv.setVisibility(View.VISIBLE);

        isPrepared = true;
        // Example: pageName "age" with typeID "5" sends babyAge "5", categoryId 0, eduSystem "0"
        // and hides both switch bars; "edu" with "7" sends eduSystem "7" and categoryId 0; "type"
        // keeps the id as categoryId.
        if (pageName.equals("type")) {
            eduSystem = "0";
        } else if (pageName.equals("age")) {
            filter = "2";
            babyAge = categoryId + "";
            eduSystem = "0";
            categoryId = 0;
            category_switchLayout.setVisibility(View.GONE);
            swichAgeLayout.setVisibility(View.GONE);
        } else if (pageName.equals("edu")) {
            eduSystem = categoryId + "";
            categoryId = 0;
        }
        // Added as not selectable so taps on it do not reach onItemClick, and added before
        // setAdapter, which older Android versions require.
        albumPlv.getRefreshableView().addFooterView(footerView, null, false);
        albumPlv.getRefreshableView().setFooterDividersEnabled(false);
        albumPlv.setOnItemClickListener(this);
        albumPlv.setOnRefreshListener(this);
        // BOTH allows pull-down reload and pull-up for the next page; the response handlers switch
        // to PULL_FROM_START once the server reports no more pages.
        albumPlv.setMode(PullToRefreshBase.Mode.BOTH);
        albumPlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumPlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);


        audioPlv.getRefreshableView().addFooterView(footerView, null, false);
        audioPlv.getRefreshableView().setFooterDividersEnabled(false);
        audioPlv.setOnItemClickListener(this);
        // Taps on these three row views inside an expanded item go to onClick(View, View, int)
        // instead of onItemClick.
        audioPlv.setItemActionListener(this, R.id.fav_layout, R.id.down_layout, R.id.share_layout);
        audioPlv.setOnRefreshListener(this);
        audioPlv.setMode(PullToRefreshBase.Mode.BOTH);
        audioPlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        audioPlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);


        // The adapters start on the initial empty lists; later the fields may be replaced by
        // response lists, which are passed back through notifyDataSetChanged(list).
        adapter = new AlbumAdapter(getActivity(), albums, false);
        albumPlv.setAdapter(adapter);

        audioAdapter = new CategorySongAdapter(getActivity(), audios);
        audioPlv.setAdapter(audioAdapter);

        // The audio list stays hidden until the dropdown picks a position other than 0.
        audioPlv.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onFirstUserVisible() {
        // The first load waits until the page first becomes visible and always loads albums, since
        // currentPage starts true.
        Logger.e("--------------------9999999999999");
        showLoading = true;
        requestAlbumsInCategory(true);
        isPrepared = false;
    }

    @Override
    public void onUserVisible() {
        Logger.e("--------------------888888888888");
        isVisible = true;
    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    protected void setlazyLoad() {
        super.setlazyLoad();
        Logger.e("--------------------00000000000" + isVisible);
        Logger.e("--------------------00000000000" + pageName);
        if (isPrepared && isVisible) {
            Logger.e("--------------------1111111111111");
        }
    }

    /**
     * 1 while the server reports more pages. Both list kinds share it, and the delayed runnables
     * read it whenever they fire, before or after the answer of their own request.
     */
    private int hasmore = 1;

    /**
     * Requests one page of albums, page 1 on pull-down and the page in offset otherwise. With
     * ReturnCacheFirstThenLoad the callback can get a cached answer followed by the network
     * answer, and both go through handleResponse. A failure shows the no-network view only when no
     * album is listed yet.
     */
    public void requestAlbumsInCategory(final boolean isPullDown) {
        Logger.e("--------------------2222222222");
        if (showLoading) {
            showLoading();

        }
        if (isPullDown) {
            // A pull-down always restarts from the first page, whatever earlier pull-ups advanced
            // offset to.
            offset = 1;
        }
        // The cached and the network answer of one request both set the next page from it.
        final int requestPage = offset;
        // Empty-state views are cleared before sending; the callbacks show them again when the
        // answer is empty or fails.
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        albumPlv.setVisibility(View.VISIBLE);
        // Sends the user id, babyAge, filter, categoryId, a fixed "0", 20 and offset in that
        // order, plus eduSystem; 20 matches the page length the selection math in handler works
        // with.
        GetPostJson getPostJson = new GetPostJson("get_album_by_category", UserManager.getInstance().getUserInfo().getUid() + "", babyAge, filter, categoryId + "", "0", 20, offset, eduSystem);
        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", getPostJson.getJson())
                .setTag(this)
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<List<AlbumModel>>>() {

                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
                        handleResponse(httpStatusCode, isPullDown, requestPage, responseData);
                    }

                    @Override
                    public void onCachedFailed() {

                    }


                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
                        handleResponse(httpStatusCode, isPullDown, requestPage, responseData);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, final String errorMsg) {
                        Trace.e("yuri", "error:" + httpStatusCode);
                        // With rows already listed, a failed pull-up keeps them on screen and only
                        // ends the loading dialog.
                        if (albums == null || albums.size() == 0) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            albumPlv.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }
                });

        // Ends the pull indicator 500 ms after sending, whether or not an answer came. When
        // hasmore is 0 by then it shows the footer and turns pull-up off; this value may still be
        // from an earlier page.
        albumPlv.postDelayed(new Runnable() {
            @Override
            public void run() {
                albumPlv.onRefreshComplete();
                if (hasmore == 0) {
                    if (!Utils.isListNull(albums)) {
                        noMoreDataTv.setVisibility(View.VISIBLE);
                    }
                    albumPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }


    /**
     * Shared by the cached and the network answer. It replaces or extends albums, advances offset
     * from the page the request asked for, refreshes the adapter, then sets scroll position and
     * pull mode from the answer's hasMore.
     */
    private void handleResponse(int httpStatusCode, boolean isPullDown, int requestPage, IHttpResponseBusinessData<NewResponseModel<List<AlbumModel>>> responseData) {
        hideLoading();
        NewResponseModel<List<AlbumModel>> responseModel = responseData.businessData();

        // An empty page leaves albums and hasmore unchanged and shows the no-data view only when
        // nothing is listed at all.
        if (Utils.isListNull(responseModel.getData().getList())) {
            if (Utils.isListNull(albums)) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hasmore = responseModel.getData().getHasMore();
            if (isPullDown) {
                // The field now points at the response's own list object, so later pull-ups append
                // to that list.
                albums = responseModel.getData().getList();
                // A pull-down answer is page 1, whichever of the page-1 requests it answers (the
                // dropdown and the update event it posts each send one), so the next page is 2.
                offset = 1;
            } else {
                // 288: response served from cache
                if (httpStatusCode == 288) {
                    // The cached rows are appended below and remembered so the network answer for
                    // this page can replace them.
                    albumsFromCache = responseModel.getData().getList();
                } else {
                    if (albumsFromCache != null) {
                        // Example: page 2 from cache gives rows A and B, which are appended and
                        // remembered; the network page 2 then removes those same instances and
                        // appends its own rows, so page 2 shows once.
                        albums.removeAll(albumsFromCache);
                    }
                    albumsFromCache = null;
                }
                albums.addAll(responseModel.getData().getList());
            }
            if (hasmore == 1) {
                // Example: pull-up sends page 2 with offset 2; the cached answer sets offset 3,
                // and the network answer sets 3 again rather than 4, because both use requestPage.
                // With hasMore 0 offset stays put.
                offset = requestPage + 1;
            }
            adapter.notifyDataSetChanged(albums);
            Logger.e("--------------------7777777777" + categoryId);
            if (isPullDown) {
                // A reloaded first page scrolls back to the top.
                albumPlv.getRefreshableView().setSelection(0);
            } else {
                if (albums.size() > 20) {
                    // After an appended page the handler scrolls to the start of the newest page;
                    // with 20 rows or fewer the list already starts there.
                    handler.sendEmptyMessage(MSG_LISTVIEW_SELECTION);
                }
            }
        }
        // This is the only place the album list gets pull-up back after the delayed runnable in
        // requestAlbumsInCategory switched it to PULL_FROM_START; a last page that comes after
        // that runnable switches it off here.
        if (responseModel.getData().getHasMore() == 1) {
            noMoreDataTv.setVisibility(View.GONE);
            albumPlv.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            if (!Utils.isListNull(albums)) {
                noMoreDataTv.setVisibility(View.VISIBLE);
            }
            albumPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click is handled only when Utils.isNotDoubleClick() returns true.
        if (Utils.isNotDoubleClick()) {
            if (currentPage) {
                try {
                    // The index is the id argument the list passes, not the row position, which
                    // also counts the header rows added by the pull-to-refresh list.
                    AlbumModel albumModel = albums.get((int) id);
                    // Several statistics events per tap; the third onClickEvent value marks the
                    // page kind: 33 for "type", 32 for "age", 31 for "edu".
                    StatisticsHelper.event(getActivity(), "album_click", "专辑", albumModel.getTitle());
                    StatisticsHelper.event(getActivity(), "album_" + albumModel.getId());
                    StatisticsHelper.onClickEvent(3, albumModel.getId(), 3, categoryId);
                    if (pageName.equals("type")) {
                        StatisticsHelper.onClickEvent(3, albumModel.getId(), 33, categoryId);
                    } else if (pageName.equals("age")) {
                        StatisticsHelper.onClickEvent(3, albumModel.getId(), 32, categoryId);
                    } else if (pageName.equals("edu")) {
                        StatisticsHelper.onClickEvent(3, albumModel.getId(), 31, categoryId);
                    }

                    // Video albums open PayAlbumVideoActivity, all others PayAlbumActivity;
                    // albumType 10 is passed as "pay", any other value as "free".
                    if (!TextUtils.isEmpty(albumModel.getType()) && "video".equals(albumModel.getType())) {
                        StatisticsHelper.onClickEvent(3, albumModel.getId(), 28);
                        Bundle bundle = new Bundle();
                        bundle.putString("albumid", albumModel.getId() + "");
                        if (albumModel.getAlbumType() == 10) {
                            bundle.putString("ispay", "pay");
                        } else {
                            bundle.putString("ispay", "free");
                        }
                        showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("albumid", albumModel.getId() + "");
                        if (albumModel.getAlbumType() == 10) {
                            bundle.putString("ispay", "pay");
                        } else {
                            bundle.putString("ispay", "free");
                        }
                        showActivity(getActivity(), PayAlbumActivity.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                AudioModel audio = (AudioModel) audioAdapter.getItem((int) id);

                if (!TextUtils.isEmpty(audio.bgUrl))
                    StatisticsHelper.onClickEvent(13, audio.getId(), 0);

                // The playlist holds only rows with isCharge 2 or buyStatus 2, so rows kept out of
                // playback by these values are not queued.
                newaudios.clear();
                for (AudioModel audioModel : audios) {
                    if (audioModel.getIsCharge() == 2 || audioModel.getBuyStatus() == 2) {
                        newaudios.add(audioModel);
                    }
                }
                try {
                    if (!TextUtils.isEmpty(audio.getType()) && "video".equals(audio.getType())) {
                        // isCharge 1 with buyStatus 1 or 3 is treated as not bought: a toast, then
                        // the album's pay page in "pay" mode; otherwise the video opens in
                        // VerticalScreenPlayActivity.
                        if (!TextUtils.isEmpty("" + audio.getIsCharge()) && audio.getIsCharge() == 1 && (audio.getBuyStatus() == 1 || audio.getBuyStatus() == 3)) {
                            Toast.makeText(getActivity(), "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                            StatisticsHelper.onClickEvent(3, audio.getAlbumId(), 1, 0);
                            Bundle bundle = new Bundle();
                            bundle.putString("albumid", audio.getAlbumId() + "");
                            bundle.putString("ispay", "pay");
                            showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("pageName", "home");
                            bundle.putSerializable("HomeModel", audio);
                            showActivity(getActivity(), VerticalScreenPlayActivity.class, bundle);
                        }
                    } else {
                        // Same not-bought rule for audio; a bought or free track starts the music
                        // player at its position in newaudios, cycling, and filtering unpaid rows.
                        if (!TextUtils.isEmpty("" + audio.getIsCharge()) && audio.getIsCharge() == 1 && (audio.getBuyStatus() == 1 || audio.getBuyStatus() == 3)) {
                            if (pageName.equals("type")) {
                                StatisticsHelper.onClickEvent(3, audio.getAlbumId(), 33, categoryId);
                            } else if (pageName.equals("age")) {
                                StatisticsHelper.onClickEvent(3, audio.getAlbumId(), 32, categoryId);
                            } else if (pageName.equals("edu")) {
                                StatisticsHelper.onClickEvent(3, audio.getAlbumId(), 31, categoryId);
                            }
                            Toast.makeText(getActivity(), "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("albumid", audio.getAlbumId() + "");
                            bundle.putString("ispay", "pay");
                            showActivity(getActivity(), PayAlbumActivity.class, bundle);
                        } else {
                            PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                                    .setIndex(newaudios.indexOf(audio))
                                    .setAudios(newaudios)
                                    .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                                    .setUBPlaySource(AbstractPlayList.UBPlaySource.CATEGORY)
                                    .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                                    .build();
                            RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        showLoading = false;
        if (currentPage) {
            requestAlbumsInCategory(true);
        } else {
            requestMediasInCategory(true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        showLoading = false;
        if (currentPage) {
            requestAlbumsInCategory(false);
        } else {
            requestMediasInCategory(false);
        }
    }

    /**
     * Received for posts from this fragment and from any other poster of this event; takes over
     * sort and filter and reloads page 1 with the loading dialog.
     */
    public void onEventMainThread(CategoryAlbumUpdateEvent event) {

        sort = event.sort;
        filter = event.filter;
        offset = 1;
        showLoading = true;
        if (currentPage) {
            requestAlbumsInCategory(true);
        } else {
            requestMediasInCategory(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids retry the first page of the current list with the loading dialog.
            case R.id.request_tv:
            case R.id.nonet_layout:
                showLoading = true;
                if (currentPage) {
                    requestAlbumsInCategory(true);
                } else {
                    requestMediasInCategory(true);
                }
                break;

            case R.id.spinnerLeft: {
                enterSpinnerLeft();
                break;
            }

            // The tapped button hides and disables itself and the other one shows and enables, so
            // each tap flips filter between "2" and "1"; eventBusPost then reloads through this
            // fragment's own subscription.
            case R.id.category_actionBar_left_btns: {
                filter = "2";
                left.setVisibility(View.INVISIBLE);
                right.setVisibility(View.VISIBLE);
                left.setEnabled(false);
                right.setEnabled(true);
                leftTime = System.currentTimeMillis();
                leftTag = true;
                rightTag = false;
                eventBusPost();
                dissmissPopup();
                break;
            }
            case R.id.category_actionBar_right_btns: {
                filter = "1";
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.INVISIBLE);
                left.setEnabled(true);
                right.setEnabled(false);
                rightTime = System.currentTimeMillis();
                leftTag = false;
                rightTag = true;
                eventBusPost();
                dissmissPopup();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Created with the default Handler constructor, so it posts to the looper of the thread that
     * builds the fragment, where its messages touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LISTVIEW_SELECTION: {       //定位listview
                    // Example: 45 rows give 45 / 20 * 20 = 40; 40 rows give 40 - 20 = 20; either
                    // way the list lands on the first row of the last page of 20.
                    int size = currentPage ? albums.size() : audios.size();
                    if (size % 20 == 0) {
                        selec = size - 20;
                    } else {
                        selec = size / 20 * 20;
                    }
                    if (currentPage) {
                        albumPlv.getRefreshableView().setSelection(selec);
                    } else {
                        audioPlv.getRefreshableView().setSelection(selec);
                    }
                    break;
                }
                // Shown 200 ms after a share popup opens, with the fade-in from ViewAnimation.
                case MSG_SHOW_VIEW_BG: {
                    popupBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(popupBgView);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Toggles the dropdown: opens it when popupL is null, otherwise dismisses it and resets the
     * arrow icon and text colour.
     */
    private void enterSpinnerLeft() {
        if (popupL == null) {
            showLeftPopup();
        } else {
            popupL.dismiss();
            popupL = null;
            spinnerLeftTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            spinnerLeftIv.setBackgroundResource(R.drawable.small_ic_list_normal);
        }
    }

    /**
     * Listeners are set again on every show, so a recreated popup reports picks and dismissal back
     * here.
     */
    private void showLeftPopup() {
        if (popupL == null) {
            popupL = new CategorySinnnerPopupWindow(getActivity(), spinnerLeftTv);
        }
        popupL.showLeftSpinner();
        popupL.setOnSpnnerItemListener(this);
        popupL.setOnDismissListener(this);
        spinnerLeftTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        spinnerLeftIv.setBackgroundResource(R.drawable.ic_list_close_press);
        popupBgView.setVisibility(View.VISIBLE);
        popupL.showAsDropDown(spinnerLeft);
    }

    /**
     * popupL itself is set to null by onDismiss, which the popup calls on dismissal.
     */
    private void dissmissPopup() {
        if (popupL != null) {
            popupL.dismiss();
        }
    }

    /**
     * Lets the host close the dropdown from outside, for example when another page takes over.
     */
    public void setDismissTag(boolean dismissTag) {
        this.dismissTag = dismissTag;
        if (dismissTag) {
            dissmissPopup();
        }
    }


    @Override
    public void onDismiss() {
        popupBgView.setVisibility(View.GONE);
        popupL = null;

        spinnerLeftIv.setBackgroundResource(R.drawable.small_ic_list_normal);
    }

    private boolean dismissTag = false;
    private long leftTime = 0, rightTime = 0;
    private Lock reentLock = new ReentrantLock();
    private Boolean leftTag = true, rightTag = false;
    /**
     * Number of the next page to request, 1-based; it starts at 0, but the first load passes
     * isPullDown true and sets it to 1.
     */
    private int offset = 0;
    private long difference = 0;

    @Override
    public void leftSpinnerOnClick(int postion) {
        if (postion == 0) {
            currentPage = true;
            if (audios != null && audios.size() > 0) {
                audios.clear();
                audioAdapter.notifyDataSetChanged(audios);
            }
            audioPlv.setVisibility(View.GONE);
            noMoreDataTv.setVisibility(View.GONE);
            showLoading = true;
            requestAlbumsInCategory(true);
            // This fragment is itself subscribed, so the post also reaches onEventMainThread here
            // and runs a second page-1 request.
            EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));
        } else {
            currentPage = false;
            if (albums != null && albums.size() > 0) {
                albums.clear();
                adapter.notifyDataSetChanged(albums);
                Logger.e("--------------------7777777777" + categoryId);
            }
            albumPlv.setVisibility(View.GONE);
            noMoreDataTv.setVisibility(View.GONE);
            showLoading = true;
            requestMediasInCategory(true);
            EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));
        }
    }

    @Override
    public void rightSpinnerOnClick(int postion) {
    }

    /**
     * Both branches post the same event; the subscriber picks the list from currentPage.
     */
    private void eventBusPost() {
        if (currentPage) {
            EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));
        } else {
            EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));
        }
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        switch (clickedView.getId()) {
            case R.id.fav_layout: {
                // Remembered so the collection success events can update the icon of the last row
                // favorited here; a later favorite tap replaces it.
                favItv = (ImageTextView) clickedView.findViewById(R.id.favItv);
                OptionBarClick.favorite(getActivity(), audios.get(position), 16);
                break;
            }
            case R.id.down_layout: {
                ImageTextView downItv = (ImageTextView) clickedView.findViewById(R.id.downloadItv);
                OptionBarClick.download(getActivity(), downItv, audios.get(position), 16);
                break;
            }
            case R.id.share_layout: {
                // Sharing is offered only for rows whose isCharge is not 1 and that have a share
                // URL.
                if (audios.get(position).isCharge != 1 && !TextUtils.isEmpty(audios.get(position).getShareUrl())) {
                    OptionBarClick.shareAudio(getActivity(), audios.get(position), 16, "收藏页面", getActivity().findViewById(R.id.variable_layout), popupBgView, handler);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * what codes for handler; onDestroyView removes any still pending.
     */
    private static final int MSG_SHOW_VIEW_BG = 2;
    private static final int MSG_LISTVIEW_SELECTION = 1;

    /**
     * Returns early when no favorite button has been tapped in this fragment yet.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        if (favItv == null) {
            return;
        }
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.drawable.ic_list_like_already);
    }

    /**
     * Failures only show a toast; the button keeps its old state.
     */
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
     * Audio counterpart of requestAlbumsInCategory, with the same page and cache flow, sent as
     * "get_audio_by_category" and handled by handleAudioResponse.
     */
    public void requestMediasInCategory(final boolean isPullDown) {
        if (showLoading) {
            showLoading();
        }
        if (isPullDown) {
            offset = 1;
        }
        // An expanded row is collapsed only when a previous filter exists and differs from the new
        // one, ignoring case.
        if (!TextUtils.isEmpty(oldFilter) && !oldFilter.equalsIgnoreCase(filter)) {
            audioPlv.collapse(false);
        }
        oldFilter = filter;
        // The cached and the network answer of one request both set the next page from it.
        final int requestPage = offset;
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        audioPlv.setVisibility(View.VISIBLE);
        GetPostJson getPostJson = new GetPostJson("get_audio_by_category", UserManager.getInstance().getUserInfo().getUid() + "", babyAge, filter, categoryId + "", "0", 20, offset, eduSystem);
        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", getPostJson.getJson())
                .setTag(getActivity())
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<List<AudioModel>>>() {
                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<AudioModel>>> responseData) {
                        handleAudioResponse(httpStatusCode, isPullDown, requestPage, responseData);
                        Trace.e("----------------", "error:-----------------------1");
                    }

                    @Override
                    public void onCachedFailed() {
                    }

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<NewResponseModel<List<AudioModel>>> responseData) {
                        handleAudioResponse(httpStatusCode, isPullDown, requestPage, responseData);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, final String errorMsg) {
                        Trace.e("yuri", "error:" + httpStatusCode);
                        if (audios == null || audios.size() == 0) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            audioPlv.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }
                });

        // Same 500 ms completion step as for albums, acting on the audio list.
        audioPlv.postDelayed(new Runnable() {
            @Override
            public void run() {
                audioPlv.onRefreshComplete();
                if (hasmore == 0) {
                    if (!Utils.isListNull(audios)) {
                        noMoreDataTv.setVisibility(View.VISIBLE);
                    }
                    audioPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }


    /**
     * Same flow as handleResponse for audio. It also records a selection index and sets the
     * category as source id on every row after a pull-up. Pull mode only changes when the page has
     * rows.
     */
    private void handleAudioResponse(int statusCode, boolean isPullDown, int requestPage, IHttpResponseBusinessData<NewResponseModel<List<AudioModel>>> responseData) {
        hideLoading();
        NewResponseModel<List<AudioModel>> responseModel;
        responseModel = responseData.businessData();
        System.out.println("afdadf=" + responseData.toString());
        // An empty page with nothing listed switches from the list to the no-data view; with rows
        // already listed nothing changes, and the pull mode is left as it was.
        if (Utils.isListNull(responseModel.getData().getList())) {
            if (Utils.isListNull(audios)) {
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                audioPlv.setVisibility(View.GONE);
            }
        } else {
            Trace.e("----------------", "error:-----------------------3");
            audioPlv.setVisibility(View.VISIBLE);
            hasmore = responseModel.getData().getHasMore();
            if (isPullDown) {
                // A reloaded first page replaces the list object and sets index to its size.
                audios = responseModel.getData().getList();
                index = audios.size();
                offset = 1;
            } else {
                // 288: response served from cache
                if (statusCode == 288) {
                    audiosFromCache = responseModel.getData().getList();
                } else {
                    if (audiosFromCache != null) {
                        audios.removeAll(audiosFromCache);
                    }
                    audiosFromCache = null;
                }
                // Runs before addAll so it uses the new page's length.
                getSelectionIndex(responseModel.getData().getList());
                audios.addAll(responseModel.getData().getList());
                // Runs over all rows, already listed ones included, but only on pull-ups; rows
                // from a pull-down page are not stamped.
                for (AudioModel audioModel : audios) {
                    audioModel.setSourcesId(categoryId);
                }
            }
            if (hasmore == 1) {
                offset = requestPage + 1;
            }
            Trace.e("----------------", "error:-----------------------4");
            audioAdapter.notifyDataSetChanged(audios);

            if (isPullDown) {
                audioPlv.getRefreshableView().setSelection(0);
            } else {
                if (audios.size() > 20) {
                    handler.sendEmptyMessage(MSG_LISTVIEW_SELECTION);
                }
            }

            // This is the only place the audio list gets pull-up back after the delayed runnable
            // in requestMediasInCategory switched it to PULL_FROM_START; a last page that comes
            // after that runnable switches it off here.
            if (responseModel.getData().getHasMore() == 1) {
                noMoreDataTv.setVisibility(View.GONE);
                audioPlv.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                if (!Utils.isListNull(audios)) {
                    noMoreDataTv.setVisibility(View.VISIBLE);
                }
                audioPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }


    /**
     * 定位listview的item位置
     *
     * @param list 新加载的数据
     */
    private void getSelectionIndex(List list) {
        int mIndex = (getRectHight() - getTabHight()) / getSongItemHight() - 1;
        index = list.size() + mIndex;
    }

    /**
     * 屏幕除开标题栏高度
     */
    private int getRectHight() {
        // The screen height is read from a value the application object holds; it must be set
        // there before an audio pull-up arrives.
        return ((AppApplication) getActivity().getApplicationContext()).rectHight;
    }

    /**
     * 标签栏高度
     *
     * @return :px值
     */
    private int getTabHight() {
        // Converts 89.7 dp to pixels for the current screen density.
        return DensityUtils.dip2px(getActivity(), 89.7f);
    }

    /**
     * 播放列表页歌曲item高度
     *
     * @return :px值
     */
    private int getSongItemHight() {
        // Converts 84 dp, one audio row, to pixels.
        return DensityUtils.dip2px(getActivity(), 84.0f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the subscription and all pending handler messages keeps events and delayed
        // scrolls from touching the views after they are gone.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check keeps a single registration, since onCreate has already registered before the
        // first onResume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // While audios are shown and listed, any expanded row is collapsed when the page is
        // paused.
        EventBus.getDefault().unregister(this);
        if (!currentPage && audioAdapter != null && audioAdapter.getCount() > 0) {
            audioPlv.collapse(false);
        }
    }


}
