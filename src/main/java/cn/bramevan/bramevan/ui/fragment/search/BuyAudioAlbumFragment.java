/*
 * Lists the albums the signed-in user has bought, loaded page by page from the server into a
 * pull-to-refresh list. The type argument chooses the audio request and PayAlbumActivity when it
 * is 0, and the video request and PayAlbumVideoActivity otherwise. Separately, the adapter's flag
 * is true only for type 1. getUserAlbum sends the request for the current page. Its callback then
 * either clears the adapter and reloads it or gives it the next page, and switches between the
 * list, the empty layout, the no-network layout and the no-more-data footer. Pull-down resets page
 * to 1 before loading, while pull-up advances it.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.AlreadyBoughtAlbumAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.UserAlbum;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BuyAudioAlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener ,PullToRefreshBase.OnRefreshListener2<ListView>{


    private List<AlbumModel> albumModel = new ArrayList<>();
    private String search;
    private String albumJson;
    private AlreadyBoughtAlbumAdapter adapter;
    /**
     * Read from the arguments in onCreateView before initWidget, since the adapter flag and the
     * request name depend on it.
     */
    private int type;
    private PercentLinearLayout noDataLayout;
    private PercentLinearLayout noNetLayout;
    private CustomTextView emptyDesc;
    private CustomTextView noMoreDataTv;
    /**
     * One-based page number sent with each request; pull-down resets it to 1 and pull-up adds 1.
     */
    private int page = 1;
    private int pageSize =100;
    /**
     * Filled by the generated view binder during ButterKnife.bind, which must run before
     * initWidget touches the list.
     */
    @Bind(R.id.category_lv)
     PullToRefreshListView boughtPlv;
    public static BuyAudioAlbumFragment newInstance(int type) {
        BuyAudioAlbumFragment f = new BuyAudioAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type );
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_album_result,container,false);
        ButterKnife.bind(this, view);
        if(getArguments()!=null){
            type = getArguments().getInt("type");
        }
        initWidget();
        // These views are looked up after initWidget but before the first getUserAlbum call, whose
        // callbacks are the first code to use them.
        noDataLayout = (PercentLinearLayout) view.findViewById(R.id.nodata_layout);
        emptyDesc = (CustomTextView) view.findViewById(R.id.nodata_hintTv);
        noNetLayout = (PercentLinearLayout) view.findViewById(R.id.nonet_layout);
        CustomTextView  request_tv= (CustomTextView)view. findViewById(R.id.request_tv);
        request_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-requests the current page as a pull-down load, so a successful first
                // page replaces whatever the adapter holds.
                getUserAlbum(true);
            }
        });
        getUserAlbum(true);
        return view;
    }

    private void initWidget() {

        if(type==1) {
            adapter = new AlreadyBoughtAlbumAdapter(getActivity(),albumModel,true);
        }else{

            adapter = new AlreadyBoughtAlbumAdapter(getActivity(),albumModel,false);
        }

        // Inflated with no parent and added as a non-selectable footer, so taps on it do not reach
        // onItemClick.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_footer, null);
        boughtPlv.getRefreshableView().addFooterView(view,null,false);
        boughtPlv.getRefreshableView().setFooterDividersEnabled(false);
        noMoreDataTv = (CustomTextView) view.findViewById(R.id.no_more_data_tv);
        boughtPlv.setOnItemClickListener(this);
        boughtPlv.setOnRefreshListener(this);
        // BOTH allows pull-down and pull-up; a later empty page narrows this to PULL_FROM_START
        // and the next non-empty page restores BOTH.
        boughtPlv.setMode(PullToRefreshBase.Mode.BOTH);
        boughtPlv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        boughtPlv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        boughtPlv.setAdapter(adapter);
        // The first proxy covers the top loading layout and the second the bottom one, so each
        // gets its own labels.
        ILoadingLayout startLabels = boughtPlv
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载中...");// 刷新时

        startLabels.setReleaseLabel("松开立即刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = boughtPlv
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载中...");// 刷新时
        endLabels.setReleaseLabel("松开加载更多内容");// 上拉达到一定距离时，显示的提示
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debounces taps so a double tap does not open two detail screens.
        if (Utils.isNotDoubleClick()) {
            try {
                // Both branches log the same statistics and pass the same bundle; only the opened
                // activity differs.
                if (type == 0) {
                    // The row id, not the position, is used as the index into the adapter's
                    // albums.
                    AlbumModel album_model = adapter.getAlbums().get((int)id);
                    StatisticsHelper.event(context, "album_click", "专辑", album_model.getTitle());
                    StatisticsHelper.event(context, "album_" + album_model.getId());
                    StatisticsHelper.onClickEvent(3, album_model.getId(), 3, 0L);
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", "" + album_model.getId());
                    bundle.putString("ispay", "pay");
                    showActivity(getActivity(), PayAlbumActivity.class, bundle);
                } else {

                    AlbumModel album_model = adapter.getAlbums().get((int)id);
                    StatisticsHelper.event(context, "album_click", "专辑", album_model.getTitle());
                    StatisticsHelper.event(context, "album_" + album_model.getId());
                    StatisticsHelper.onClickEvent(3, album_model.getId(), 3, 0L);
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", "" + album_model.getId());
                    bundle.putString("ispay", "pay");
                    showActivity(getActivity(), PayAlbumVideoActivity.class, bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets pageSize too, so a refresh always asks for the first 100 albums.
        page=1;
        pageSize=100;
        getUserAlbum(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page is advanced before the request and is moved back if the request fails.
        page++;
        getUserAlbum(false);
    }


    /**
     * isPullDown is true for the first load, retry and pull-down, which may clear the adapter; it
     * is false only for pull-up, which keeps existing rows and rolls page back on failure.
     */
    private void getUserAlbum(final boolean isPullDown) {
        showLoading();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<UserAlbum> callBack = new IHttpBusinessPhpDataCallback<UserAlbum>() {
            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<UserAlbum> response) {
                hideLoading();
                final UserAlbum userAlbum = response.businessData();
                // Ends the refresh animation before the error-code check, so it also stops when
                // the server reports an error.
                boughtPlv.onRefreshComplete();
                // Only the code "0" counts as success; any other code shows the server message and
                // leaves the list as it was.
                if (!"0".equals(userAlbum.getErr_code())) {
                    UBToast.show(userAlbum.getMessage());
                    return;
                } else {
                    // albumModel now holds only the page just returned, not all rows shown.
                    // onFailure checks the adapter for emptiness.
                    albumModel = userAlbum.getData().getList();
                    noNetLayout.setVisibility(View.GONE);
                    boughtPlv.setVisibility(View.VISIBLE);
                    if (albumModel != null && albumModel.size() > 0) {
                        noMoreDataTv.setVisibility(View.GONE);
                        // Rows are cleared only when a first page arrives from a pull-down load; a
                        // pull-up page reaches setAlbums without clearing first.
                        if (page == 1&& isPullDown) {
                            adapter.remove();
                        }
                        adapter.setAlbums(albumModel);
                        adapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.GONE);
                        boughtPlv.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // An empty first page shows the empty-state text; an empty later page
                        // shows the footer and turns off pull-up, for example page 2 after a first
                        // page of fewer than 100 albums.
                        if (page == 1) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            emptyDesc.setText("我是空空哒～\n听到好内容时，记得赶快购买哦！");
                            noMoreDataTv.setVisibility(View.GONE);
                        }else {
                            noMoreDataTv.setVisibility(View.VISIBLE);
                            boughtPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                boughtPlv.onRefreshComplete();
                // A pull-down failure leaves page unchanged.
                if (!isPullDown) {
                    page--;
                }
                // The no-network layout replaces the list only when the list shows no albums;
                // otherwise the shown rows stay.
                if (adapter.getCount()==0) {
                    noNetLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    boughtPlv.setVisibility(View.GONE);
                }
                hideLoading();
            }
        };
        // The request carries the user id from UserManager and the page and pageSize at the moment
        // of sending.
        if (type == 0) {
            GetPostJson getPostJson = new GetPostJson("get_user_album", "" + UserManager.getInstance().getUserInfo().getUid(), page, pageSize);
            server.newPhpPost(getActivity(),getPostJson.getJson(), callBack);
        } else {
            GetPostJson getPostJson = new GetPostJson("get_user_album_video", "" + UserManager.getInstance().getUserInfo().getUid(), page, pageSize);
            server.newPhpPost(getActivity(), getPostJson.getJson(), callBack);
        }
    }



}
