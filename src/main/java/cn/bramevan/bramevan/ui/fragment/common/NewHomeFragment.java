/*
 * Hosts the home screen: a title bar showing the primary baby's nickname and age plus a search
 * button, above a five-page pager of NewHomeItemFragment pages. onCreateView registers with
 * EventBus and builds the widgets, and initViewPager picks a start page from the hour of day. It
 * also makes the pager wrap so it settles on pages 1 to 3. Page changes, title taps and
 * orientation changes feed back through the mPositions field and RequestTopHomeItem events.
 * SuggestScenesSuccessEvent hides the no-data layout.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.FragmentPagerAdapter;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.postjsonconstant.NewHomeBean;
import cn.bramevan.bramevan.discover.pager.NoScrollViewPager;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.ximalaya.ui.XimalayaAlbumActivity;
import cn.bramevan.bramevan.transaction.event.OrientationLandscapeEvent;
import cn.bramevan.bramevan.transaction.event.OrientationPortraitEvent;
import cn.bramevan.bramevan.transaction.event.RequestTopHomeItem;
import cn.bramevan.bramevan.transaction.event.SuggestScenesSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.NewHomeItemFragment;
import cn.bramevan.bramevan.ui.activities.common.SearchActivity;
import cn.bramevan.bramevan.ui.activities.scene.SceneActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.BabyBirthdayUtil;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.JsonKitty;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewHomeFragment extends BaseFragment implements View.OnClickListener {

    private CustomTextView babyNick;
    private CustomTextView babyAge;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private NoScrollViewPager mViewPager;
    private View parentView;
    /**
     * Last page reported by onPageSelected. A value of 0 also means no page has been selected
     * through the listener yet, which is when the hour-based start page is applied.
     */
    private int mPositions = 0;
    private View nodata_layout;
    /**
     * Title bar, looked up first in initWidget because the baby and search views are found inside
     * it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_new_home, container, false);
        // onCreateView can run again for the same instance while unregister only happens in
        // onDestroy, and EventBus throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initWidget();
        showLoading();
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMiniPlayer(parentView);
        // Refreshed on every resume so a changed primary baby shows up. With no primary baby both
        // texts are cleared instead of keeping stale values.
        BabyModel babyModel = UserManager.getInstance().findPrimaryBaby();
        if (babyModel != null) {
            babyNick.setText(babyModel.getNickname());
            babyAge.setText(BabyBirthdayUtil.getBabyAge(babyModel));
        } else {
            babyNick.setText("");
            babyAge.setText("");
        }
    }

    /**
     * Runs on the main thread when suggested scenes arrive. It hides the no-data layout and, if no
     * page has been selected yet, reapplies the hour rule from initViewPager.
     */
    public void onEventMainThread(SuggestScenesSuccessEvent event) {
        nodata_layout.setVisibility(View.GONE);
        if (mPositions == 0) {
            Time t = new Time();
            t.setToNow();
            // minute holds the hour (0 to 23). For example, 9 gives page 1 and 15 gives page 2,
            // while 12, 18 to 23 and 0 to 5 all fall through to page 3.
            int minute = t.hour;
            if (minute > 5 && minute < 12) {
                mViewPager.setCurrentItem(1);
            } else if (minute < 18 && minute > 12) {
                mViewPager.setCurrentItem(2);
            } else {
                mViewPager.setCurrentItem(3);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only reached when the host activity handles the configuration change itself. Landscape
        // hides the title bar and locks swiping, and portrait restores both.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            view.setVisibility(View.VISIBLE);
            mViewPager.setNoScroll(false);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            view.setVisibility(View.GONE);
            mViewPager.setNoScroll(true);
        }
    }

    public void onEventMainThread(OrientationLandscapeEvent event) {

    }

    public void onEventMainThread(OrientationPortraitEvent event) {

    }

    /**
     * Any PostMiniPlayerMsg re-runs showMiniPlayer on the root view.
     */
    public void onEventMainThread(PostMiniPlayerMsg postMiniPlayerMsg) {
        showMiniPlayer(parentView);
    }

    protected void initWidget() {
        view = parentView.findViewById(R.id.homeTitleBar);
        view.setOnClickListener(this);
        CustomTextView mRefreshTv = (CustomTextView) parentView.findViewById(R.id.request_tv);
        ImageView app_title_iv = (ImageView) parentView.findViewById(R.id.app_title_iv);
        app_title_iv.setVisibility(View.VISIBLE);

        mViewPager = (NoScrollViewPager) parentView.findViewById(R.id.viewpager);
        nodata_layout = parentView.findViewById(R.id.nodata_layout);

        babyNick = (CustomTextView) view.findViewById(R.id.tv_baby_nick);
        babyAge = (CustomTextView) view.findViewById(R.id.tv_baby_age);

        LinearLayout babyLayout = (LinearLayout) view.findViewById(R.id.babyLayout);
        babyLayout.setVisibility(View.VISIBLE);

        LinearLayout searchView = (LinearLayout) view.findViewById(R.id.searchView);
        ImageView searchIv = (ImageView) view.findViewById(R.id.searchIv);
        searchView.setVisibility(View.VISIBLE);
        searchIv.setOnClickListener(this);

        // Cleared first so a repeated initWidget call does not stack a second set of five pages.
        fragments.clear();
        fragments.add(NewHomeItemFragment.newInstance(0));
        fragments.add(NewHomeItemFragment.newInstance(1));
        fragments.add(NewHomeItemFragment.newInstance(2));
        fragments.add(NewHomeItemFragment.newInstance(3));
        fragments.add(NewHomeItemFragment.newInstance(4));
        //防止多余的fragemnt滑动时销毁;
        mViewPager.setOffscreenPageLimit(5);

        // The adapter reads the shared fragments list, so getItem and getCount follow whatever it
        // holds. With five pages, the offscreen limit of 5 above keeps every page alive.
        mViewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Called after setAdapter because setCurrentItem does nothing on a pager without an
        // adapter.
        initViewPager(mViewPager, fragments);
        // The no-data layout starts visible only when offline. Tapping request_tv retries through
        // RequestHelper, and the layout is hidden again by SuggestScenesSuccessEvent.
        if (!Utils.isNetworkAvailable(context)) {
            nodata_layout.setVisibility(View.VISIBLE);
        } else {
            nodata_layout.setVisibility(View.GONE);
        }
        mRefreshTv.setOnClickListener(new View.OnClickListener() { //加载失败点击重试;
            @Override
            public void onClick(View v) {
                RequestHelper.requestGethomeData(getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchIv:
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                showActivity(getActivity(), SearchActivity.class, bundle);
                break;
            case R.id.homeTitleBar:
                //更新顶部数据;
                EventBus.getDefault().post(new RequestTopHomeItem(0));
                break;
            case R.id.allSceneTv:
                showActivity(getActivity(), SceneActivity.class);
                break;
            case R.id.ximalaya_all_album:
                showActivity(getActivity(), XimalayaAlbumActivity.class);
                break;
        }
    }

    private void initSuggestScenes() {
        String initJson = TCache.getInstance().get("home_scene_data");
        NewHomeBean mNewHomeBean = JsonKitty.fromJson(initJson, NewHomeBean.class);
        if (!TextUtils.isEmpty(initJson) && mNewHomeBean == null) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Trace.d("--------", "-----------------222onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView, and after this no events reach the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    protected void initViewPager(ViewPager viewPager, final ArrayList<Fragment> fragments) {
        int count = fragments.size();
        // The page listener is attached below, so this first setCurrentItem does not update
        // mPositions, which stays 0 until a later selection.
        if (mPositions == 0) {
            Time t = new Time();
            t.setToNow();
            int minute = t.hour;
            if (minute > 5 && minute < 12) {
                mViewPager.setCurrentItem(1);
            } else if (minute < 18 && minute > 12) {
                mViewPager.setCurrentItem(2);
            } else {
                mViewPager.setCurrentItem(3);
            }
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPositions = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Wrap-around: on settling at page 0 the pager jumps without animation to 3, and
                // at page 4 it jumps to 1, so moving past either end loops through 1 to 3. For
                // example, moving from 3 to 4 then going idle jumps to 1 and posts
                // RequestTopHomeItem(1). A request is posted on every idle, wrapped or not.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mPositions < 1) {
                        mPositions = 3;
                        mViewPager.setCurrentItem(mPositions, false);
                    } else if (mPositions > 3) {
                        mViewPager.setCurrentItem(1, false);
                        mPositions = 1;
                    }
                    EventBus.getDefault().post(new RequestTopHomeItem(mPositions));
                }
            }
        });

    }
}
