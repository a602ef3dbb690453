/*
 * Shows the scenes for the primary baby's age in a pull-to-refresh list and opens the music player
 * for a tapped scene. Pages are fetched by a server-supplied offset. requestDataForRefresh
 * requests each page cache-first, then from the network, so handleResponse can run twice for one
 * request: once for a cached page and once for the network page. A pull-down replaces the list and
 * a pull-up appends to it. The fields offset, hasmore and scenesFromCache carry paging state
 * between those calls, and empty or failed results swap the list for a no-data or no-network
 * layout.
 */
package cn.bramevan.bramevan.ui.activities.scene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.SceneAdapter;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCachedCallback;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.interfaces.IRequestSceneAuidosCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：全部场景展示页面
 *
 */
public class SceneActivity extends BaseActivity implements View.OnClickListener, SceneAdapter.Callback {
    /**
     * Offset sent with the next request. It is reset to 0 for a pull-down and otherwise taken from
     * each non-empty response, so paging follows the server's count.
     */
    public int offset = 0;
    /**
     * Starts true so the first pull-up is allowed, and is updated only by a non-empty response.
     */
    private boolean hasmore = true;
    private PullToRefreshListView scenesLy;
    private SceneAdapter adapter;
    private LinearLayout noNetLayout;// 无网络显示
    private LinearLayout noDataLayout;
    private CustomTextView noMoreDataTv;
    private List<SceneModel> sceneModels = new ArrayList<>();
    /**
     * Items of a pull-up page that came from the cache and were appended to sceneModels, kept so
     * the network copy of that page can replace them; null when no such page is pending.
     */
    private List<SceneModel> scenesFromCache = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);

        initView();
        // The first load is a pull-down at offset 0, and it shows the full-screen loading
        // indicator because no adapter exists yet.
        requestDataForRefresh(true);
    }

    private void initView() {
        showBackButton();
        setTitle("全部适龄场景（" + BabyBirthdayUtil.getBabyYear(UserManager.getInstance().findPrimaryBaby())
                + "）");
        noNetLayout = (LinearLayout) findViewById(R.id.nonet_layout);
        noNetLayout.setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        ImageView searchIv = (ImageView) findViewById(R.id.searchIv);
        searchIv.setOnClickListener(this);

        scenesLy = (PullToRefreshListView) findViewById(R.id.scenesLy);
        scenesLy.setOnRefreshListener(refreshListener);
        scenesLy.setMode(PullToRefreshBase.Mode.BOTH);
        scenesLy.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scenesLy.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The footer is inflated without a parent and added to the list, so the no-more-data text
        // scrolls as the last row.
        View view = LayoutInflater.from(this).inflate(R.layout.category_footer, null);
        scenesLy.getRefreshableView().addFooterView(view);
        scenesLy.getRefreshableView().setFooterDividersEnabled(false);

        noMoreDataTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        ILoadingLayout startLabels = scenesLy.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在加载中...");
        startLabels.setReleaseLabel("松开立即刷新...");

        ILoadingLayout endLabels = scenesLy.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载中...");
        endLabels.setReleaseLabel("松开加载更多内容");

    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Offset must be zeroed before the request is built, since requestDataForRefresh reads
            // it when adding parameters.
            offset = 0;
            SceneActivity.this.requestDataForRefresh(true);
            noMoreDataTv.setVisibility(View.GONE);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (hasmore) {
                SceneActivity.this.requestDataForRefresh(false);
            }
        }
    };

    private void requestDataForRefresh(final boolean isPullDown) {
        // The full-screen loading indicator appears only until the first page has built the
        // adapter; later loads show only the list's pull indicator.
        if (adapter == null) {
            showLoading();
        }
        noNetLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        scenesLy.setVisibility(View.VISIBLE);

        // Asks for 21 items from the current offset. With ReturnCacheFirstThenLoad, both the
        // cached and the network success callbacks feed handleResponse with the same isPullDown
        // value, and a cache miss does nothing while it waits for the network.
        HttpEngine.get("/scene/getScenesByPages.htm").addParam("type", "2").addParam("offset", offset).addParam
                ("limit",
                        "21").addParam("token", "").setTag(this).setCachePolicy(RequestCachePolicy
                .ReturnCacheFirstThenLoad).execute(
                new IHttpBusinessDataCachedCallback<ResponseModel<List<SceneModel>>>() {

                    @Override
                    public void onCachedFailed() {

                    }

                    @Override
                    public void onCachedSuccess(int httpStatusCode,
                                                IHttpResponseBusinessData<ResponseModel<List<SceneModel>>>
                                                        responseData) {
                        handleResponse(httpStatusCode, isPullDown, responseData);
                    }

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<SceneModel>>>
                            responseData) {
                        handleResponse(httpStatusCode, isPullDown, responseData);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {

                        // The list is replaced by the no-network layout only when nothing has been
                        // shown yet; otherwise the loaded items stay visible.
                        if (Utils.isListNull(sceneModels)) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            scenesLy.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }
                });
        // Stops the pull indicator 500 ms after the request is sent, whether or not a response has
        // come. If the last known hasmore is false, it also shows the footer text and turns
        // pull-up off.
        scenesLy.postDelayed(new Runnable() {
            @Override
            public void run() {
                scenesLy.onRefreshComplete();
                if (!hasmore) {
                    noMoreDataTv.setVisibility(View.VISIBLE);
                    scenesLy.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, 500);
    }

    private void handleResponse(int httpStatusCode, boolean isPullDown, IHttpResponseBusinessData<ResponseModel<List<SceneModel>>> responseData) {
        hideLoading();
        ResponseModel<List<SceneModel>> responseModel = responseData.businessData();

        // An empty or null entity swaps the list for the no-data layout and leaves sceneModels,
        // offset and hasmore unchanged.
        if (Utils.isListNull(responseModel.getEntity())) {
            noNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            scenesLy.setVisibility(View.GONE);
        } else {
            hasmore = responseModel.isHasMore();
            if (isPullDown) {
                // A pull-down replaces the whole list, so the cached and network versions of the
                // first page simply overwrite each other.
                sceneModels.clear();
                sceneModels.addAll(responseModel.getEntity());
            } else {
                // 288: page delivered from the cache, replaced once the network result arrives
                if (httpStatusCode == 288) {
                    scenesFromCache = responseModel.getEntity();
                } else {
                    // Example: a pull-up at offset 21 first gets cached items C with status 288,
                    // which are appended and remembered. The network page N then removes every
                    // element equal to one in C and appends N, leaving the earlier items followed
                    // by N rather than C then N.
                    if (scenesFromCache != null) {
                        sceneModels.removeAll(scenesFromCache);
                    }
                    scenesFromCache = null;
                }
                sceneModels.addAll(responseModel.getEntity());
            }
            offset = responseModel.getOffset();
            if (adapter == null) {
                // The adapter wraps sceneModels itself, so later changes to that list appear after
                // notifyDataSetChanged.
                adapter = new SceneAdapter(sceneModels, this);
                scenesLy.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Turns pull-up back on and hides the footer, undoing the PULL_FROM_START switch the
            // delayed runnable may have made; a last page that comes after that runnable turns
            // pull-up off here.
            if (hasmore) {
                noMoreDataTv.setVisibility(View.GONE);
                scenesLy.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                noMoreDataTv.setVisibility(View.VISIBLE);
                scenesLy.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.nonet_layout:
                // Retries as a pull-down with the current offset, which is 0 until a page has
                // loaded.
                requestDataForRefresh(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final SceneModel scene) {
        showLoading();
        RequestHelper.requestAudiosBySceneId(context, scene, new IRequestSceneAuidosCallback() {
            @Override
            public void requestSceneSuccess(SceneModel sceneModel, List<AudioModel> audios) {
                hideLoading();
                PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                        .setAudios(audios).setSceneModel(sceneModel).setUBPlaySource(AbstractPlayList.UBPlaySource
                                .SCENE).setFilterPolicy(PlayListDataConfiguration.FilterPolicy.ALL).build();
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(SceneActivity.this, config);
            }

            @Override
            public void requestSceneFailure(int code, String message) {
                hideLoading();
            }

        });

        // These statistics events are sent right away, before the audio request finishes, so they
        // are recorded even if that request fails.
        StatisticsHelper.event(context, "scene_" + scene.getId());
        StatisticsHelper.onClickEvent(2, scene.getId(), 9);
        StatisticsHelper.event(context, "scene_click", "场景", scene.getTitle());
    }


}
