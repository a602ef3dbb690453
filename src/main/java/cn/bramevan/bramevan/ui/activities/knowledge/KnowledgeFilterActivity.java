/*
 * Filter screen where the user picks one age tag and one article category, then opens
 * KnowledgeFilterRequestActivity with both choices as string ids. onCreate binds the views, and
 * initWidget attaches the two grid adapters and their listeners, then fires two GET requests when
 * the network is up. Both responses share successNum, and the loading indicator is hidden once
 * both have succeeded. An empty list or a failure in either request swaps the grid scroll view for
 * the no-data layout, and tapping that layout retries both requests. Submit is enabled only while
 * at least one grid has a selection.
 */
package cn.bramevan.bramevan.ui.activities.knowledge;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.UBSingleSelectedAdapter;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.ChildArticleAgeTagModel;
import cn.bramevan.bramevan.network.response.dto.ChildArticleCategoryTagModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.GridViewInScrollView;
import cn.bramevan.bramevan.util.Utils;

import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;

/**
 * <p>Program name：cn.bramevan.bramevan.ui.activities.knowledge.KnowledgeFilterActivity.java
 *
 * <p>Description：知识库筛选主页
 *
 */
public class KnowledgeFilterActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ageGv)
    GridViewInScrollView ageGv;
    @Bind(R.id.typeGv)
    GridViewInScrollView typeGv;
    @Bind(R.id.resetBtn)
    CustomTextView resetBtn;
    @Bind(R.id.sbumitBtn)
    CustomTextView sbumitBtn;
    @Bind(R.id.knowledge_nodata_layout)
    PercentLinearLayout nodataLayout;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    /**
     * getData turns a tag into its id as decimal text, so id 3 gives "3", and a null model gives
     * "0".
     */
    private UBSingleSelectedAdapter<ChildArticleAgeTagModel, String> ageAdapter = new UBSingleSelectedAdapter<ChildArticleAgeTagModel, String>() {
        @Override
        protected void bindData(ViewHolder holder, ChildArticleAgeTagModel dataModel) {
            // The age number gets the years suffix, so a tag of 3 shows as "3岁".
            holder.itemTv.setText(dataModel.getAgeTag() + "岁");
        }

        @Override
        protected String getData(ChildArticleAgeTagModel dataModel) {
            return dataModel == null ? "0" : Integer.toString(dataModel.getId());
        }
    };
    private UBSingleSelectedAdapter<ChildArticleCategoryTagModel, String> typeAdapter = new UBSingleSelectedAdapter<ChildArticleCategoryTagModel, String>() {
        @Override
        protected void bindData(ViewHolder viewHolder, ChildArticleCategoryTagModel dataModel) {
            viewHolder.itemTv.setText(dataModel.getCtgTitle());
        }

        @Override
        protected String getData(ChildArticleCategoryTagModel dataModel) {
            return dataModel == null ? "0" : Integer.toString(dataModel.getId());
        }
    };
    /**
     * Counts successful responses since the last (re)load; only onSuccess increments it, and 2
     * means both grids have loaded.
     */
    int successNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_filter);
        // The back layout is not bound by the view binder, so its listener is set by hand and
        // handled in the backLy case of onClick.
        LinearLayout backImage = (LinearLayout) findViewById(R.id.backLy);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        // Binding has to come before initWidget, which uses every bound field.
        ButterKnife.bind(this);
        initWidget();
    }

    private void initWidget() {
        successNum = 0;
        setTitle("筛选");
        ageGv.setAdapter(ageAdapter);
        typeGv.setAdapter(typeAdapter);
        ageGv.setOnItemClickListener(ageListener);
        typeGv.setOnItemClickListener(typeListener);

        // Offline, no request is sent and the no-data layout is shown, so a tap on it retries.
        if (Utils.isNetworkAvailable(context)) {
            requestAgeTags();
            requestCategories();
        } else {
            nodataLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        // Nothing is selected yet, so submit starts disabled.
        sbumitBtn.setEnabled(false);
    }

    /**
     * Reached from the binder's listeners for the three annotated ids and from the manually set
     * back listener.
     */
    @Override
    @OnClick({R.id.resetBtn, R.id.sbumitBtn, R.id.knowledge_nodata_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetBtn:
                ageAdapter.clearSelected();
                typeAdapter.clearSelected();
                sbumitBtn.setEnabled(false);
                break;
            case R.id.sbumitBtn:
                // finish only schedules the close, so the bundle is still built and the next
                // screen started, and this screen leaves the back stack.
                finish();
                Bundle bundle = new Bundle();
                // A grid with no selection passes whatever getSelectedData returns for it under
                // its key.
                bundle.putString("ageId", ageAdapter.getSelectedData());
                bundle.putString("ctgId", typeAdapter.getSelectedData());
                showActivity(this, KnowledgeFilterRequestActivity.class, bundle);
                break;
            case R.id.knowledge_nodata_layout:
                if (Utils.isNetworkAvailable(context)) {
                    // The counter is reset so that loading hides only after both new responses
                    // arrive.
                    successNum = 0;
                    requestAgeTags();
                    requestCategories();
                } else {
                    nodataLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.backLy:
                finish();
                break;
        }
    }

    /**
     * Submit stays enabled while either grid has a selection and is disabled only when both are
     * empty.
     */
    private void updateSubmitBtn() {
        if (!typeAdapter.hasSelected() && !ageAdapter.hasSelected())
            sbumitBtn.setEnabled(false);
        else
            sbumitBtn.setEnabled(true);
    }

    private AdapterView.OnItemClickListener ageListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ageAdapter.setSelectedPosition(position);
            updateSubmitBtn();
        }
    };

    private AdapterView.OnItemClickListener typeListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            typeAdapter.setSelectedPosition(position);
            updateSubmitBtn();
        }
    };

    private void requestAgeTags() {
        // The loading indicator is shown only here, so the categories request sent right after
        // relies on it too.
        showLoading();
        HttpEngine.get("/article/getAgeTags.htm")
                .setTag(this)
                .execute(new IHttpBusinessDataCallback<ResponseModel<ArrayList<ChildArticleAgeTagModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ArrayList<ChildArticleAgeTagModel>>> responseData) {
                        // If the age response arrives first the count becomes 1 and loading stays
                        // up; the categories response then makes it 2 and hides it.
                        successNum++;
                        if (successNum >= 2)
                            hideLoading();
                        ResponseModel<ArrayList<ChildArticleAgeTagModel>> responseModel = responseData.businessData();
                        // An empty list hides the whole scroll view even if the other grid already
                        // has data, so the later response decides what shows.
                        if (!Utils.isListNull(responseModel.getEntity())) {
                            scrollView.setVisibility(View.VISIBLE);
                            nodataLayout.setVisibility(View.GONE);
                            ageAdapter.notifyDataSetChanged(responseModel.getEntity());

                        } else {
                            nodataLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // A failure hides loading at once without touching successNum, even if the
                        // other request is still pending.
                        hideLoading();
                        nodataLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }
                });
    }

    private void requestCategories() {
        HttpEngine.get("/article/getCategories.htm")
                .setTag(this)
                .execute(new IHttpBusinessDataCallback<ResponseModel<ArrayList<ChildArticleCategoryTagModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<ArrayList<ChildArticleCategoryTagModel>>> responseData) {
                        // Shares the counter with the age request, so whichever response lands
                        // second hides loading.
                        successNum++;
                        if (successNum >= 2)
                            hideLoading();
                        ResponseModel<ArrayList<ChildArticleCategoryTagModel>> responseModel = responseData.businessData();
                        // As with ages, an empty category list replaces both grids with the
                        // no-data layout.
                        if (!Utils.isListNull(responseModel.getEntity())) {
                            scrollView.setVisibility(View.VISIBLE);
                            nodataLayout.setVisibility(View.GONE);
                            typeAdapter.notifyDataSetChanged(responseModel.getEntity());

                        } else {
                            nodataLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        // Does the same as the age failure: loading is hidden immediately and the
                        // no-data layout offers a retry.
                        hideLoading();
                        nodataLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }
                });
    }
}
