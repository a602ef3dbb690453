/*
 * Lists story texts from two categories and opens the recording screen for the story the user
 * picks. Each category keeps its own list, and sort decides which one getData returns. loadData
 * requests the current category, and updateData replaces that list and passes it to the adapter.
 * onCreateView builds the views, then onActivityCreated creates the adapter and starts the first
 * load, so loadData must not run before the adapter exists. A popup switches the category, and the
 * no-network layout also works as a retry button.
 */
package cn.bramevan.bramevan.discover.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.adapter.CommonAdapter;
import cn.bramevan.bramevan.discover.adapter.ViewHolder;
import cn.bramevan.bramevan.discover.enties.StoryModel;
import cn.bramevan.bramevan.discover.views.StoryCategorySinnnerPopupWindow;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCachedCallback;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.popupwindow.CategorySinnnerPopupWindow;
import cn.bramevan.bramevan.util.PropertyUtil;
import cn.bramevan.bramevan.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class StorySelectFragment extends BaseFragment {

    private ListView mStoryListView;
    private StoryAdapter storyAdapter;
    private CustomTextView spinnerRightTv;
    private ImageView spinnerRightIv;
    private LinearLayout spinnerRight;
    private TextView mNoMoreDataTv;
    private PercentLinearLayout nonetLayout;

    /**
     * Results are kept in one list per category, so switching categories can show the earlier
     * results at once while the reload runs.
     */
    private List<StoryModel> originalHistoryModels = new ArrayList<>();
    private List<StoryModel> classicHistoryModels = new ArrayList<>();
    /**
     * Any sort value other than SORT_ORIGINAL returns the classic list.
     */
    private List<StoryModel> getData(){
       return  sort == SORT_ORIGINAL?originalHistoryModels:classicHistoryModels;
    }

    private static final int SORT_ORIGINAL = 0;
    private static final int SORT_CLASSIC = 1;

    private View mView;

    private int sort = SORT_ORIGINAL;

    /**
     * Non-null only while the popup is showing; the dismiss listener resets it so that
     * enterSpinnerRight can act as a toggle.
     */
    private StoryCategorySinnnerPopupWindow popupR = null;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView =   inflater.inflate(R.layout.fragment_story_list, container, false);
        mStoryListView = (ListView)mView.findViewById(R.id.mListView);
        mStoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the current category's list; the footer is added as not
                // selectable, so its position does not get here.
                RecordStoryActivity.startWithStoryModel(getActivity() ,getData().get(i));
            }
        });
        // The footer is added here, before onActivityCreated sets the adapter, which older Android
        // versions require for ListView footers.
        mStoryListView.addFooterView(footerView(), null, false);
        mStoryListView.setFooterDividersEnabled(false);
        spinnerRightIv = (ImageView) mView.findViewById(R.id.spinnerRightIv);
        spinnerRightTv = (CustomTextView) mView.findViewById(R.id.spinnerRightTv);
        spinnerRight = (LinearLayout) mView.findViewById(R.id.spinnerRight);
        mNoMoreDataTv = (TextView) mView.findViewById(R.id.noMoreDataTv);
        spinnerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSpinnerRight();
            }
        });
        nonetLayout = (PercentLinearLayout)mView.findViewById(R.id.nonet_layout);
        mView.findViewById(R.id.tv_nonet_line3).setVisibility(View.GONE);
        initNonetLayout();
        return mView;
    }

    private void initNonetLayout() {
        // Tapping the no-network layout reloads the current category.
        nonetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    public  void onResume(){
        super.onResume();
        // Only shows the layout when offline; it is hidden again only by a successful load.
        if(!Utils.isNetworkAvailable(getActivity())){
            nonetLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadData(){
        showLoading();
        // The category parameter is sort as text, so "0" requests the original stories and "1" the
        // classic ones.
        HttpEngine
                .get("/storyText.htm")
                .addParam("category", Integer.toString(sort))
                .setBaseUrl(PropertyUtil.getProperties(AppApplication.getInstance()).getProperty("storyTextUrl"))
                .setUseBaseUrl(true)
                .setTag(this)
                .setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad)
                .execute(new IHttpStringCachedCallback(){

                    @Override
                    public void onCachedSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        hideLoading();
                        updateData(responseData.string());
                        nonetLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCachedFailed() {
                    }

                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseStringData responseData) {
                        hideLoading();
                        updateData(responseData.string());
                        nonetLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String failureDescription) {
                        hideLoading();
                        UBToast.show("故事读本获取失败");
                        nonetLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void updateData(String response){
        ResponseModel<ArrayList<StoryModel>> responseModel = JSON.parseObject(response , new TypeReference<ResponseModel<ArrayList<StoryModel>>>(){});
        // Cleared before the emptiness check, so an empty or missing entity leaves the current
        // category's list empty.
        getData().clear();
        if(Utils.isListNull(responseModel.getEntity())){
            UBToast.show("没有找到故事本哦~");
            // The adapter is still notified, so the old rows disappear from the screen.
            storyAdapter.notifyDataSetChanged(getData());
        }else {
            getData().clear();
            getData().addAll(responseModel.getEntity());
            storyAdapter.notifyDataSetChanged(getData());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with the list for the default sort; later switches hand it a
        // different list through notifyDataSetChanged(List).
        storyAdapter = new StoryAdapter(getData());
        mStoryListView.setAdapter(storyAdapter);
        loadData();
    }

    private void enterSpinnerRight() {
        // A press while the popup is open closes it and restores the normal icon; otherwise it
        // opens the popup.
        if (popupR == null) {
           showRightPopup();
        }
        else {
            popupR.dismiss();
            popupR = null;
            spinnerRightIv.setBackgroundResource(R.drawable.ic_list_more_normal);
        }
    }

    private void showRightPopup() {
        if (popupR == null) {
            popupR = new StoryCategorySinnnerPopupWindow(getActivity(), spinnerRightTv);
        }
        popupR.showLeftSpinnerDv();
        popupR.showAsDropDown(spinnerRight);
        popupR.setOnSpnnerItemListener(new CategorySinnnerPopupWindow.OnSpnnerItemListener() {
            @Override
            public void leftSpinnerOnClick(int position) {
                // The popup position is stored as sort directly, so position 0 maps to
                // SORT_ORIGINAL and 1 to SORT_CLASSIC. The list already held for that category is
                // shown at once, and then it is reloaded.
                sort = position;
                storyAdapter.notifyDataSetChanged(getData());
                loadData();
            }

            @Override
            public void rightSpinnerOnClick(int position) {
            }
        });

        popupR.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupR = null;
                spinnerRightIv.setBackgroundResource(R.drawable.ic_list_more_normal);
            }
        });
        // The icon changes to the close state while the popup is open, and the dismiss listener
        // sets it back.
        spinnerRightIv.setBackgroundResource(R.drawable.ic_list_close_press);
    }

    private View footerView() {
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.category_footer, null, false);
        CustomTextView noMoreDataTv = (CustomTextView)footerView.findViewById(R.id.no_more_data_tv);
        noMoreDataTv.setVisibility(View.VISIBLE);
        return footerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes the popup when the page stops being visible; the dismiss listener then clears
        // popupR and resets the icon.
        if(!isVisibleToUser && null != popupR && popupR.isShowing()){
            popupR.dismiss();
        }
    }

    class StoryAdapter extends CommonAdapter<StoryModel> {
        public StoryAdapter(List<StoryModel> data) {
            super(StorySelectFragment.this.getActivity(), data,R.layout.story_list_item);
        }
          /**
           * Swaps the adapter's backing list before refreshing, because getData returns a
           * different list object after the category changes.
           */
          public void notifyDataSetChanged(List<StoryModel> datas){
              setList(datas);
              notifyDataSetChanged();
          }


        @Override
        public void convert(ViewHolder helper, final StoryModel item) {
            helper.setText(R.id.titleTv , item.getTitle());
            // The row's button opens the same recording screen as tapping the row itself.
            helper.getView(R.id.buttonTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordStoryActivity.startWithStoryModel(getActivity(), item);
                }
            });
        }

    }
}
