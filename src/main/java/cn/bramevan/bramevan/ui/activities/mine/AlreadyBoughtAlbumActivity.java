/*
 * Shows the purchased-albums screen as two swipeable tabbed pages, each a BuyAudioAlbumFragment
 * built with index 0 or 1. onCreate sets the layout and then calls initWidget, which fills
 * mFragments and attaches the inner adapter to the ViewPager that the SlidingTabLayout follows.
 * The adapter reads pages from mFragments and tab labels from mTitles, so the two must stay in the
 * same order and length.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.FragmentPagerAdapter;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.fragment.search.BuyAudioAlbumFragment;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class AlreadyBoughtAlbumActivity  extends BaseActivity{

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "音频", "视频"
    };
    private SlidingTabLayout tl_2;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        initWidget();
    }

    private void initWidget() {
        showBackButton();
        setTitle("已购专辑");
        tl_2 = (SlidingTabLayout) findViewById(R.id.tl_2);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The size check means a repeated call cannot append a second pair of fragments to
        // mFragments.
        if (mFragments.size() < 2){
            mFragments.add(BuyAudioAlbumFragment.newInstance(0));
            mFragments.add(BuyAudioAlbumFragment.newInstance(1));
            MyPagerAdapter mAdapter = new MyPagerAdapter(getFragmentManager());
            viewPager.setAdapter(mAdapter);
            tl_2.setViewPager(viewPager);
        }

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows mFragments, not mTitles.
            return mFragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Every position below getCount needs a matching title here; with the two fragments,
            // position 0 maps to the first title and position 1 to the second.
            return mTitles[position];
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
