/*
 * Shows a list of categories, three per row, under a header with an auto-scrolling banner
 * carousel. When the screen opens, two GET requests start, one for banners and one for categories.
 * Each successful response stores its list, sets its flag and calls checkAllDataFetched, which
 * shows the list only once both flags are true, so the responses may arrive in either order. If
 * either request fails, a no-data panel appears, and tapping it sends both requests again.
 * onResume and onPause restart and stop the carousel and report the page to analytics.
 */
package cn.bramevan.bramevan.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.CategoryTypeAdapter;
import cn.bramevan.bramevan.bean.Banner;
import cn.bramevan.bramevan.bean.Bean;
import cn.bramevan.bramevan.bean.Category;
import cn.bramevan.bramevan.bean.CategoryCall;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.ui.view.AutoScrollViewPagerHelper;
import cn.bramevan.bramevan.util.Utils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类型页面类
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private List<Category> categories;

    private ListView categoryLv;
    private LinearLayout nodata_layout;
    private View headerView;
    private AutoScrollViewPager viewPager;

    private CategoryTypeAdapter adapter;
    private List<Banner> banners;
    /**
     * Each flag becomes true only when its request returns a non-empty list. The grid is shown
     * only when both are true.
     */
    private boolean bannerFetched = false, categoryFetched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        initWidget();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // viewPager stays null until a banner response with items has built the carousel, so this
        // check covers resuming before that happens.
        if (viewPager != null && !viewPager.isAutoScroll()) {
            viewPager.startAutoScroll();
        }
        MobclickAgent.onPageStart("分类点播");
        MobclickAgent.onResume(this);
        showNowplaying();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
        MobclickAgent.onPageEnd("分类点播");
        MobclickAgent.onPause(this);
    }

    private void initWidget() {
        categoryLv = (ListView) findViewById(R.id.category_lv);
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);

        // The no-data panel doubles as a retry button, handled in onClick.
        nodata_layout.setOnClickListener(this);
        categoryLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initView() {
        setTitle("分类点播");
        showSearch();
        showBack();
        // The header is added here, before any request can reach showData and set the adapter, so
        // it sits above the first grid row.
        initHeaderView();
        requestBannersInCategory();
        requestCategories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nodata_layout:
                requestBannersInCategory();
                requestCategories();
                break;
        }
    }

    /**
     * headerview
     */
    private void initHeaderView() {
        headerView = getLayoutInflater().inflate(R.layout.activity_home_type_header, null);
        categoryLv.addHeaderView(headerView);
    }

    /**
     * http请求获取轮播图数据
     */
    private void requestBannersInCategory() {
        // Only the banner request shows the loading indicator. Either failure callback, or
        // checkAllDataFetched once both lists are in, hides it.
        showLoading();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("scope", "vod");
        request1 = HttpRequest.get(context.getApplicationContext(), "/banners", hashMap, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideLoading();
                nodata_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Result<Banner> result = Utils.parseResult(responseString, Banner.class);
                banners = result.list;
                if (banners == null || "".equals(banners) || banners.size() <= 0) {
                    bannerFetched = false;
                } else {
                    bannerFetched = true;
                    // Each banner whose target type is "1" also triggers requestAudio with that
                    // banner.
                    for (Banner banner : banners) {
                        if (banner.getTarget_type().equals("1")) {
                            requestAudio(banner);
                        }
                    }
                    // The helper fills headerView with the banners and attaches the click listener
                    // below. The pager is looked up from the header only afterwards, for use in
                    // onResume, onPause and that listener.
                    new AutoScrollViewPagerHelper(CategoryActivity.this, headerView, banners, "category", true,
                            true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current item is reduced modulo the banner count, so a pager
                            // position beyond the list still maps to a banner. For example, item 7
                            // with 3 banners selects banners.get(1).
                            Banner banner = banners.get(viewPager.getCurrentItem() % banners.size());
                            onBannerClicked(banner);

                        }
                    });
                    viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.auto_view_pager);
                }
                checkAllDataFetched();
            }
        });

    }

    /**
     * http请求获取分类信息
     */
    private void requestCategories() {
        // This request runs at the same time as the banner request. Its callbacks change only the
        // category flag and the no-data panel.
        request2 = HttpRequest.get(this, "/categories/", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Result<Category> result = Utils.parseResult(responseString, Category.class);
                categories = result.list;
                if (categories != null && categories.size() > 0) {
                    categoryFetched = true;
                } else {
                    categoryFetched = false;
                }
                checkAllDataFetched();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideLoading();
                nodata_layout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Whichever success callback runs last finds both flags set and reveals the list. A response
     * with an empty list leaves its flag false, so the list stays hidden.
     */
    private void checkAllDataFetched() {
        if (categoryFetched && bannerFetched) {
            hideLoading();
            showData();
            nodata_layout.setVisibility(View.GONE);
            categoryLv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载数据后刷新
     */
    private void showData() {
        List<Bean> data = new ArrayList<>();
        // Categories are grouped into rows of three. With 7 categories, rows start at i = 0, 3 and
        // 6, and the last row fills only leftCategory, leaving centerCategory and rightCategory
        // unset.
        for (int i = 0; i < categories.size(); i += 3) {
            CategoryCall categoryCall = new CategoryCall();
            categoryCall.leftCategory = categories.get(i);
            if (i + 1 < categories.size()) {
                categoryCall.centerCategory = categories.get(i + 1);
            }
            if (i + 2 < categories.size()) {
                categoryCall.rightCategory = categories.get(i + 2);
            }
            data.add(categoryCall);
        }

        // The first call creates the adapter from the row list and attaches it to the ListView.
        // Later calls only notify the existing adapter.
        if (adapter == null) {
            adapter = new CategoryTypeAdapter(CategoryActivity.this, data);
            categoryLv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
