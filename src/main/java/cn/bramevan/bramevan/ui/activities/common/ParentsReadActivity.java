/*
 * Parents' reading screen: it fetches article category images from the PHP endpoint and shows them
 * in a grid, with no-network and no-data placeholders, a retry link and a filter link. onCreate
 * registers with EventBus, asks for bomb-screen data, measures the screen width and, when online,
 * calls getArticleCategoryImg. A successful response fills the grid and builds labelTypeList,
 * which onItemClick sends with the tapped position to ClassificationSlidingActivity. A
 * BombParentsRequestSuccessEvent, delivered on the main thread, opens a popup over the grid
 * through showBombScreen.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.ParentsGridAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.ImgDataList;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCachedCallback;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.BombScreenDataModel;
import cn.bramevan.bramevan.network.response.dto.LabelContentType;
import cn.bramevan.bramevan.network.response.dto.analysis.NewResponseModel;
import cn.bramevan.bramevan.transaction.event.BombParentsRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.category.ClassificationSlidingActivity;
import cn.bramevan.bramevan.ui.activities.knowledge.KnowledgeFilterActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.NoScrollGridView;
import cn.bramevan.bramevan.ui.view.popupwindow.BombScreenPopupWindow;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*============
父母必读
=============*/
public class ParentsReadActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private NoScrollGridView gridView;
    private PercentLinearLayout noNetLayout;
    private PercentLinearLayout noDataLayout;
    private CustomTextView noMoreDataTv;
    private CustomTextView selectTv;

    /**
     * Worked out when the activity is constructed: the primary baby's birthday times 1000L, which
     * is long arithmetic, minus one day of 86,400,000 ms. For example, 1,500,000,000 gives
     * 1,499,913,600,000, sent as a string.
     */
    private String babyAge = String.valueOf((UserManager.getInstance().findPrimaryBaby()).getBirthday()*1000L
                                            - 1000 * 60 * 60 * 24);

    /**
     * Replaced by the response list on each success; the placeholders and the click handler check
     * whether it is empty.
     */
    private List<ImgDataList> imgData = new ArrayList<ImgDataList>();
    private BombScreenPopupWindow bombScreenPopupWindow;

    /**
     * Holds one label per category, with ids 0, 1, 2 … in the same order as imgData, so a grid
     * position indexes the matching label.
     */
    private ArrayList<LabelContentType> labelTypeList = new ArrayList<LabelContentType>();
    /**
     * Default display width in pixels, handed to the grid adapter.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_layout);

        WindowManager wm = getWindowManager();
        //注册EventBus
        EventBus.getDefault().register(this);
        //获取服务器请求的For="Bomb Screen"的数据
        RequestHelper.requestBombScreen(this, 1);

        width = wm.getDefaultDisplay().getWidth();

        initWidget();

        // When offline, only the no-network layout is shown and no request is sent; the retry link
        // in onClick runs the same check.
        if (!Utils.isNetworkAvailable(this)) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
            getArticleCategoryImg(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // this activity.
        EventBus.getDefault().unregister(this);
    }

    private void initWidget() {
        setTitle("父母必读");
        showBackButton();
        selectTv = (CustomTextView) findViewById(R.id.filterTv);
        selectTv.setText("筛选");
        selectTv.setVisibility(View.VISIBLE);
        selectTv.setOnClickListener(this);
        noDataLayout = (PercentLinearLayout) findViewById(R.id.nodata_layout);
        noNetLayout = (PercentLinearLayout) findViewById(R.id.parents_nonet_layout);
        CustomTextView  requestDataTv = (CustomTextView) findViewById(R.id.request_tv);
        requestDataTv.setOnClickListener(this);
        gridView = (NoScrollGridView)findViewById(R.id.gridview_layout);
        gridView.setOnItemClickListener(this);

    }

    public void getArticleCategoryImg(boolean cancel){
        // The flag only decides whether the loading dialog is shown; both callers pass true.
        if(cancel){
            showLoading();
        }
        // Clears both placeholders first so a retry starts from the grid view.
        noDataLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        // The action name, the user ID as a string and babyAge make up the JSON posted as the
        // multipart field "post_data".
        GetPostJson getPostJsonAllChannel = new GetPostJson("get_article_category_image",
                "" + UserManager.getInstance().getUserInfo().getUid(), babyAge);

        // The cached callbacks below are empty, so only the network result changes the screen.
        HttpEngine.post(ServiceUrls.PHP_URL).addMultiPart("post_data", getPostJsonAllChannel.getJson())
                .setTag(this)// 为了在Activty结束时cancelRequest，因为放入了队列中
                .setUseBaseUrl(false).setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpBusinessPhpDataCachedCallback<NewResponseModel<List<ImgDataList>>>() {
                    @Override
                    public void onCachedSuccess(int httpCode, IHttpResponseBusinessData<NewResponseModel<List<ImgDataList>>> response) {

                    }

                    @Override
                    public void onCachedFailed() {

                    }

                    @Override
                    public void onSuccess(int httpCode, IHttpResponseBusinessData<NewResponseModel<List<ImgDataList>>> response) {
                        // An err_code of 0 means success; a null or empty list then leaves the
                        // grid without an adapter and the labels unchanged.
                        if (response.businessData().getErr_code() == 0) {
                            hideLoading();
                            imgData = response.businessData().getData().getList();
                            if ( imgData != null && imgData.size() > 0) {
                                ParentsGridAdapter parentsGridAdapter = new ParentsGridAdapter(ParentsReadActivity.this, imgData,width);
                                gridView.setAdapter(parentsGridAdapter);

                                //添加标签页名称
                                for(int i = 0; i < imgData.size(); i++){
                                    LabelContentType labelType = new LabelContentType();
                                    // A category_id of 12, for example, is stored as typeID "12".
                                    labelType.setId(i);
                                    labelType.setName(imgData.get(i).getCategory_name());
                                    labelType.setTypeID(imgData.get(i).getCategory_id()+"");
                                    labelTypeList.add(labelType);
                                }
                                System.out.println("size="+labelTypeList.size());
                            }
                        } else {
                            hideLoading();
                            // The error path keeps imgData as it was, so no-data is shown only
                            // when nothing was loaded before.
                            if (imgData == null || imgData.size() == 0) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Trace.e("tracer", "error:" + errorCode);
                        // A failure keeps a grid that is already filled; the no-network layout
                        // appears only when nothing was loaded.
                        if (imgData == null || imgData.size() == 0) {
                            noNetLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        }
                        hideLoading();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps are ignored until data has loaded; the position becomes the starting page within
        // labelList.
        if(imgData != null && imgData.size() > 0){
            Bundle bundle = new Bundle();
            bundle.putString("pageTag","read");
            bundle.putInt("page",position);
            bundle.putSerializable("labelList", labelTypeList);
            showActivity(this, ClassificationSlidingActivity.class, bundle);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The retry link runs the same online check as onCreate.
            case R.id.request_tv:
                if (!Utils.isNetworkAvailable(this)) {
                    noNetLayout.setVisibility(View.VISIBLE);
                } else {
                    noNetLayout.setVisibility(View.GONE);
                    getArticleCategoryImg(true);
                }
                break;
            case R.id.filterTv:
                // The filter link opens KnowledgeFilterActivity without extras.
                showActivity(this, KnowledgeFilterActivity.class);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(BombParentsRequestSuccessEvent event){
        // The grid serves as the anchor view for the popup.
        showBombScreen(event.dataModel, gridView);
    }

    @Override
    public void showBombScreen(BombScreenDataModel dataModel, View view){
        // The popup is built once with the first model; later events only pass new data through
        // setData.
        if(bombScreenPopupWindow == null){
            bombScreenPopupWindow = new BombScreenPopupWindow(this,R.id.layout, dataModel, "站内弹屏");
        }
        // The popup appears only when screenOnwer is 1 and it is not already showing; "bomb_show"
        // = "show" is written to TCache before it is shown at bottom centre.
        if(Integer.toString(dataModel.screenOnwer).equals("1") && !bombScreenPopupWindow.isShowing()){
            TCache.getInstance().put("bomb_show", "show");
            bombScreenPopupWindow.setData(dataModel);
            bombScreenPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

}
