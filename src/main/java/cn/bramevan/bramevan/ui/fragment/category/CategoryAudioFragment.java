/*
 * Shows one category's audio tracks as a paged pull-to-refresh list, 20 items per request, loading
 * from a cached copy first and then from the network. Pulling down, creating the view, a filter
 * event and the no-network tap all restart at page 1 and replace the list. Pulling up appends the
 * next page, scrolls to it and limits pulling to the top once the server reports no more. Tapping
 * a track builds a playlist from the playable tracks, or opens the album purchase screen for an
 * unpaid one. Row buttons favourite, download or share, and EventBus events update the favourite
 * button afterwards.
 */
package cn.bramevan.bramevan.ui.fragment.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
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
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.ProgramModel;
import cn.bramevan.bramevan.network.response.dto.analysis.NewResponseModel;
import cn.bramevan.bramevan.transaction.event.CategoryAlbumUpdateEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.ui.activities.category.CategoryActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.OptionBarClick;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.socialize.UMShareAPI;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

import bramevan.bramevan.cn.expendlistview.PullToRefreshActionSlideExpandableListView;

/**
 * Acts as its own row-click, refresh and row-action listener, so all list interaction lands in
 * this class.
 */
public class CategoryAudioFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshActionSlideExpandableListView.OnActionClickListener {
    /**
     * Message id delayed by 200 ms after a share tap, used to fade in the dim background behind
     * the share popup.
     */
    private static final int MSG_SHOW_VIEW_BG = 0x000001;
    /**
     * Message id that scrolls the list to the start of the last loaded page after a pull-up.
     */
    private static final int MSG_SHOW_VIEW_SECE = 999;
    @Bind(R.id.audioPlv)
    PullToRefreshActionSlideExpandableListView audioPlv;
    @Bind(R.id.nodata_layout)
    PercentLinearLayout noDataLayout;
    @Bind(R.id.nonet_layout)
    PercentLinearLayout noNetLayout;
    private CategorySongAdapter adapter;
    private long categoryID;
    /**
     * Page number sent with the next request; reset to 1 for each full reload.
     */
    private int offset;
    private String sort = "createtime:desc";
    /**
     * Filter sent to the server; oldFilter remembers the one used in the last request so a change
     * can collapse the expanded row.
     */
    private String filter = "2";
    private String oldFilter;
    private CustomTextView noMoreDataTv;
    /**
     * Last has-more flag from the server, where 1 means more pages exist. It starts at 1 so the
     * first pull-up is allowed.
     */
    private int hasmore = 1;
    private List<AudioModel> audios = new ArrayList<AudioModel>();
    private List<AudioModel> newaudios = new ArrayList<AudioModel>();
    /**
     * Items appended from a cached page response, kept so the network copy of the same page can
     * replace them.
     */
    private List<AudioModel> audiosFromCache = null;
    /**
     * Set by the favourite button tap; the collection success events change this view's label and
     * icon.
     */
    private ImageTextView favItv;//收藏
    private View sharePopupBgView;
    private int selec = 0;
    private ProgramModel programModel;
    private int index;

    /**
     * The share helper also receives this handler, and codes 100, 101 and 102 show the share
     * result toast and redraw rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    sharePopupBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(sharePopupBgView);
                    break;
                case 100://分享成功
                    UBToast.show("分享成功！");
                    adapter.notifyDataSetChanged();
                    break;
                case 101://分享失败
                    UBToast.show("分享失败！");
                    adapter.notifyDataSetChanged();
                    break;
                case 102://取消分享
                    UBToast.show("分享取消！");
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_VIEW_SECE:
                    // Picks the first item of the last block of 20. With 40 items, selec is 20;
                    // with 45 items, 45/20*20 gives 40.
                    if (audios.size() % 20 == 0) {
                        selec = audios.size() - 20;
                    } else {
                        selec = (audios.size() / 20) * 20;
                    }
                    audioPlv.getRefreshableView().setSelection(selec);
                    break;
            }
        }
    };

    /**
     * Stores the category under "bean"; onCreate reads it back to get the category id.
     */
    public static CategoryAudioFragment newInstance(ProgramModel category) {
        CategoryAudioFragment categoryAudioFragment = new CategoryAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", category);
        categoryAudioFragment.setArguments(bundle);
        return categoryAudioFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            programModel = (ProgramModel) getArguments().getSerializable("bean");
            categoryID = programModel.getId();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Reads and clears the host activity's refresh flag, so each request for refresh causes one
     * reload. A host that is not a CategoryActivity never triggers it.
     */
    private boolean isNeedRefreshData() {
        boolean isNeedRefreshAudioData = false;
        Activity activity = getActivity();
        if (activity instanceof CategoryActivity) {
            CategoryActivity categoryActivity = (CategoryActivity) activity;
            isNeedRefreshAudioData = categoryActivity.isNeedRefreshAudioData;
            categoryActivity.isNeedRefreshAudioData = false;
        }
        return isNeedRefreshAudioData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause unregisters, so registration is restored here when the fragment comes back.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        boolean needRefreshData = isNeedRefreshData();
        if (needRefreshData) {
            requestMediasInCategory(true);
        }
        if (sharePopupBgView != null) {
            // Hides the share background that may still be showing after returning from a share
            // screen.
            ViewAnimation.setHideAnimation(sharePopupBgView, 50);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Closes any expanded row's action bar without animation.
        audioPlv.collapse(false);
    }

    /**
     * The host supplies the dim view used behind the share popup; it can be null until set, which
     * onResume checks.
     */
    public void getSharePopupBgView(View sharePopupBgView) {
        this.sharePopupBgView = sharePopupBgView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_category_audio, container, false);
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the sharing library so it can report the share outcome.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound list. It ends with the first page
     * request.
     */
    private void initView() {
        adapter = new CategorySongAdapter(getActivity(), audios);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_footer, null);
        // The footer is not selectable and holds the "no more data" text shown on the last page.
        audioPlv.getRefreshableView().addFooterView(view, null, false);
        audioPlv.getRefreshableView().setFooterDividersEnabled(false);
        noMoreDataTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        audioPlv.setOnItemClickListener(this);
        // Only these three button ids inside an expanded row are routed to onClick(View, View,
        // int).
        audioPlv.setItemActionListener(this, R.id.favItv, R.id.downloadItv, R.id.shareItv);
        audioPlv.setOnRefreshListener(this);
        // BOTH enables pull-down reload and pull-up paging; handleResponse narrows it to
        // pull-from-start when no pages remain.
        audioPlv.setMode(PullToRefreshBase.Mode.BOTH);
        audioPlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        audioPlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        audioPlv.setAdapter(adapter);

        ILoadingLayout layoutProxy = audioPlv.getLoadingLayoutProxy(true, false);
        layoutProxy.setPullLabel("下拉刷新...");
        layoutProxy.setRefreshingLabel("正在加载中...");
        layoutProxy.setReleaseLabel("松开立即刷新...");

        layoutProxy = audioPlv.getLoadingLayoutProxy(false, true);
        layoutProxy.setPullLabel("上拉加载更多");
        layoutProxy.setRefreshingLabel("正在加载中...");
        layoutProxy.setReleaseLabel("松开加载更多内容");
        requestMediasInCategory(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is cast to an int and used as the adapter index.
        final AudioModel audio = (AudioModel) adapter
                .getItem((int) id);
        if (!TextUtils.isEmpty(audio.bgUrl)) {
            StatisticsHelper.onClickEvent(13, audio.getId(), 0);
        }
        // The playlist is rebuilt on each tap from tracks with charge value 2 or buy status 2, in
        // list order.
        newaudios.clear();
        for (AudioModel au : audios) {
            if (au.getIsCharge() == 2 || au.getBuyStatus() == 2) {
                newaudios.add(au);
            }
        }

        try {
            // A track with charge 1 and buy status 1 or 3 is not played. The user is sent to the
            // album purchase screen with its album id.
            if (!TextUtils.isEmpty(audio.getIsCharge() + "") && audio.getIsCharge() == 1 && (audio.getBuyStatus()== 1 || audio.getBuyStatus()== 3)) {
                Toast.makeText(getActivity(), "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                Bundle extra = new Bundle();
                extra.putString("albumid", audio.getAlbumId() + "");
                showActivity(getActivity(), PayAlbumActivity.class, extra);
                return;
            }
            // The index is the tapped track's position within the filtered list. It is -1 when the
            // track did not pass the filter.
            PlayListDataConfiguration configuration = new PlayListDataConfiguration.Builder()
                    .setIndex(newaudios.indexOf(audio))
                    .setAudios(newaudios)
                    .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                    .setUBPlaySource(AbstractPlayList.UBPlaySource.CATEGORY)
                    .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                    .build();
            RouterMusicPlayerActivityHelper.startMusicPlayerActivity(
                    getActivity(), configuration);
        } catch (Exception e) {
            // Fallback when building or starting fails: the row id is used as the index into the
            // filtered list instead.
            PlayListDataConfiguration configuration = new PlayListDataConfiguration.Builder()
                    .setIndex(id)
                    .setAudios(newaudios)
                    .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                    .setUBPlaySource(AbstractPlayList.UBPlaySource.CATEGORY)
                    .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                    .build();
            RouterMusicPlayerActivityHelper.startMusicPlayerActivity(
                    getActivity(), configuration);
        }
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        switch (clickedView.getId()) {
            case R.id.favItv:
                favItv = (ImageTextView) clickedView;
                // The position indexes audios directly, the same list the adapter displays. 16 is
                // passed unchanged to each option helper.
                OptionBarClick.favorite(getActivity(), audios.get(position), 16);
                break;
            case R.id.downloadItv:
                ImageTextView downItv = (ImageTextView) clickedView;
                OptionBarClick.download(getActivity(), downItv, audios.get(position), 16);
                break;
            case R.id.shareItv:
                OptionBarClick.shareAudio(getActivity(), audios.get(position), 16,
                        "收藏页面",
                        getActivity().findViewById(R.id.fragment_category_audio),
                        sharePopupBgView, handler);
                // The background fade is delayed 200 ms after the share call. onDestroyView
                // removes it if the view goes away first.
                handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
                break;
        }
    }

    @OnClick(R.id.nonet_layout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nonet_layout:
                requestMediasInCategory(true);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        requestMediasInCategory(true);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        requestMediasInCategory(false);
    }

    public void setCategoryID(long categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * With isPullDown true, loads page 1 and replaces the list; with false, loads the current
     * offset and appends.
     */
    public void requestMediasInCategory(final boolean isPullDown) {
        if (isPullDown) {
            showLoading();
            offset = 1;
        }

        // A changed filter collapses the expanded row before new data replaces the rows under it.
        if (!TextUtils.isEmpty(oldFilter) && !oldFilter.equalsIgnoreCase(filter)) {
            audioPlv.collapse(false);
        }
        oldFilter = filter;

        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        audioPlv.setVisibility(View.VISIBLE);

        // The requested page is captured because the cached and network callbacks can both arrive
        // after offset has changed. For example, both copies of page 3 still report page 3.
        final int page = offset;
        // The birthday is multiplied by 1000 and one day of milliseconds (86400000) is subtracted.
        // "20" is the page size and offset is the page number.
        GetPostJson getPostJson = new GetPostJson("get_audio_by_category", UserManager.getInstance().getUserInfo().getUid() + "",
                (UserManager.getInstance().findPrimaryBaby().getBirthday() * 1000L - 86400000L) + "", filter, categoryID + "", "20", offset + "", "0");

        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", getPostJson.getJson())
                .setTag(context)
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<List<AudioModel>>>() {
                    @Override
                    public void onCachedSuccess(int code, IHttpResponseBusinessData<NewResponseModel<List<AudioModel>>> phpResponse) {
                        handleResponse(code, isPullDown, page, phpResponse);
                        Trace.e("----------------", "error:-----------------------1");
                    }

                    @Override
                    public void onCachedFailed() {

                    }

                    @Override
                    public void onSuccess(int code, IHttpResponseBusinessData<NewResponseModel<List<AudioModel>>> response) {
                        handleResponse(code, isPullDown, page, response);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        Trace.e("dev", "error" + ":" + code);
                        // Switch to the no-network layout only when nothing is listed. A failed
                        // pull-up keeps the already loaded tracks visible.
                        if (audios == null || audios.size() == 0) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            audioPlv.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }
                });

        // Ends the refresh animation 500 ms after the request starts, whether or not a response
        // has arrived. It uses hasmore as it stands at that moment.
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

    private void handleResponse(int code, boolean isPullDown, int page, IHttpResponseBusinessData<NewResponseModel<List<AudioModel>>> response) {
        hideLoading();
        // An empty or absent page list leaves the current list in place. The empty-state layout
        // appears only if nothing is listed.
        NewResponseModel<List<AudioModel>> phpResponse = response.businessData();
        if (!Utils.isListNull(phpResponse.getData().getList())) {
            Trace.e("----------------", "error:-----------------------3");
            hasmore = phpResponse.getData().getHasMore();
            if (isPullDown) {
                // Pull-down replaces the list object itself, so the adapter is handed the new list
                // below.
                audios = phpResponse.getData().getList();
                index = audios.size();
            } else {
                // 288 marks a response served from the cache
                if (code == 288) {
                    audiosFromCache = phpResponse.getData().getList();
                } else {
                    if (audiosFromCache != null) {
                        audios.removeAll(audiosFromCache);
                    }
                    audiosFromCache = null;
                }
                // getSelectionIndex only updates index; scrolling is done later through
                // MSG_SHOW_VIEW_SECE.
                getSelectionIndex(phpResponse.getData().getList());
                audios.addAll(phpResponse.getData().getList());

                // Stamps every loaded track, not just the new page, with the category id as its
                // source.
                for (AudioModel a : audios) {
                    a.setSourcesId(programModel.getId());
                }
            }
            // The offset advances only while the server reports more pages, to the page after the
            // one requested, so the next pull-up asks for the next page even when both the cached
            // and the network copy of a page arrive.
            if (hasmore == 1) {
                offset = page + 1;
            }
            Trace.e("----------------", "error:-----------------------4");
            adapter.notifyDataSetChanged(audios);
            if (isPullDown) {
                audioPlv.getRefreshableView().setSelection(0);
            } else {
                // The scroll is skipped on the first page, where the list already starts at the
                // top.
                if (audios.size() > 20) {
                    handler.sendEmptyMessage(MSG_SHOW_VIEW_SECE);
                }
            }
            if (phpResponse.getData().getHasMore() == 1) {
                noMoreDataTv.setVisibility(View.GONE);
                audioPlv.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                noMoreDataTv.setVisibility(View.VISIBLE);
                audioPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        } else {
            if (Utils.isListNull(audios)) {
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                audioPlv.setVisibility(View.GONE);
            }
        }
    }

    private void getSelectionIndex(List list) {
        // Index equals the page size plus the rows that fit below the tabs, minus one. With
        // rectHight 1920 px at density 3, the tab is 269 px and a row is 252 px. That gives
        // (1920-269)/252-1 = 5, so a 20-item page yields 25.
        int mIndex = (getRectHight() - getTabHight()) / getSongItemHight() - 1;
        index = list.size() + mIndex;
    }

    private int getTabHight() {
        // 89.7 dp and 84 dp are converted to pixels for the current screen density.
        return DensityUtils.dip2px(getActivity(), 89.7f);
    }

    private int getSongItemHight() {
        return DensityUtils.dip2px(getActivity(), 84);
    }

    private int getRectHight() {
        // rectHight comes from the application object as a pixel height.
        return ((AppApplication) (getActivity().getApplicationContext())).rectHight;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Drops pending delayed messages so none runs against views from the destroyed layout.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The new filter goes into the next request; offset is reset here and again inside the reload.
     */
    public void onEventMainThread(CategoryAlbumUpdateEvent event) {
        sort = event.sort;
        filter = event.filter;
        offset = 1;
        requestMediasInCategory(true);
    }

    /**
     * Updates the favourite button last tapped in a row to the collected label and icon.
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.drawable.ic_list_like_already);
    }


    public void onEventMainThread(CollectionsAddFailureEvent event) {
        UBToast.show("呀，收藏失败了\n请稍后再试！");
    }

    /**
     * Restores the not-collected label and icon on the last tapped favourite button.
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        UBToast.show("取消收藏失败\n请稍后再试！");
    }
}
