/*
 * Shows one AudioContentListFragment per entry of P4Constants.INTERNAL_AUDIO_FOLDER_NAME in a
 * ViewPager, with a SlidingTabLayout above it whose tab names come from the same array.
 * onCreateView inflates the layout and binds the views, then initFragment fills the fragment list,
 * attaches the adapter and connects the tabs. The array length therefore sets both the page count
 * and the tab count. Page changes recolor the views held in the indicators list.
 */
package cn.bramevan.bramevan.discover.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.FragmentPagerAdapter;
import cn.bramevan.bramevan.discover.utils.P4Constants;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class InternalAudioFragment extends BaseFragment implements ViewPager.OnPageChangeListener {


    private SlidingTabLayout tabLayout;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    private cn.bramevan.bramevan.discover.activity.InternalAudioFragment.ViewPagerAdapter viewPagerAdapter;

    /**
     * Color resources that onPageSelected gives to the indicator of the selected page and to every
     * other indicator.
     */
    private final int INDICATOR_BG_CHECKED_RES = R.color.color_db4629;
    private final int INDICATOR_BG_UNCHECKED_RES = R.color.color_ff4d2a;

    private List<Fragment> fragments = new ArrayList<>();

    private List<CustomTextView> indicators = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View parentView = inflater.inflate(R.layout.fragment_internal_audio, container, false);
        tabLayout = (SlidingTabLayout) parentView.findViewById(R.id.tl_2);
        // Binding must come before initFragment, because initFragment uses viewPager, which stays
        // null until ButterKnife fills it.
        ButterKnife.bind(this, parentView);
        initFragment();
        viewPagerAdapter = new ViewPagerAdapter(getFragmentManager());
        return parentView;
    }

    private void initFragment() {
        AudioContentListFragment fragment;
        // Each fragment gets its index through setPosition, the same index as its tab title in the
        // array; with three names the positions are 0, 1 and 2.
        for (int i = 0; i < P4Constants.INTERNAL_AUDIO_FOLDER_NAME.length; i++) {
            fragment = new AudioContentListFragment();
            fragment.setPosition(i);
            fragments.add(fragment);
        }

        // The child fragment manager is used because these pages live inside this fragment. The
        // adapter must be set before tabLayout.setViewPager, which builds its tabs from the
        // adapter's titles.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        CustomTextView indicator;
        // Walks every indicator: the one whose index equals the new page gets the checked color
        // and the rest get the unchecked one. With page 1 selected, indicator 1 is checked and 0
        // and 2 are not.
        for (int i = 0; i < indicators.size(); i++) {
            indicator = indicators.get(i);
            if (position != i) {
                indicator.setBackgroundResource(INDICATOR_BG_UNCHECKED_RES);
            } else {
                indicator.setBackgroundResource(INDICATOR_BG_CHECKED_RES);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * 此方法用来显示tab上的名字
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return P4Constants.INTERNAL_AUDIO_FOLDER_NAME[position];
        }

        @Override
        public int getCount() {
            // Titles and fragments are sized from the same array, so every position below this
            // count is valid for both fragments.get and the title lookup.
            return P4Constants.INTERNAL_AUDIO_FOLDER_NAME.length;
        }
    }
}
