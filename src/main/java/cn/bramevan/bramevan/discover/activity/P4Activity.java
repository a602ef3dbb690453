/*
 * Hosts three pages, a StorySelectFragment, a MyRecordingListFragment and an
 * InternalAudioFragment, in a NoScrollViewPager driven by a three-button radio group. A checked
 * button moves the pager to its page and sets one of three segment backgrounds. The activity is
 * registered with the default EventBus for its lifetime, and it finishes when a
 * P4StoryMachineDisconnectedEvent arrives.
 */
package cn.bramevan.bramevan.discover.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.FragmentPagerAdapter;
import cn.bramevan.bramevan.discover.events.P4StoryMachineDisconnectedEvent;
import cn.bramevan.bramevan.discover.pager.NoScrollViewPager;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.action.UBToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class P4Activity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.mViewPager)
    NoScrollViewPager mViewPager;

    @Bind(R.id.p4segmentRg)
    RadioGroup mRadioGroup;

    @Bind(R.id.p4Rl)
    RelativeLayout p4Rl;

    private P4FragmentAdapter mAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p4);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the event handler runs only while the
        // activity exists.
        EventBus.getDefault().register(this);
        p4Rl.setVisibility(View.VISIBLE);
        showBackButton();
        // The order sets the page index: 0 is StorySelectFragment, 1 is MyRecordingListFragment
        // and 2 is InternalAudioFragment. These match p4leftBtn, p4centerBtn and p4rightBtn.
        fragments.add(new StorySelectFragment());
        fragments.add(new MyRecordingListFragment());
        fragments.add(new InternalAudioFragment());

        mAdapter = new P4FragmentAdapter();
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 with three pages keeps every page instantiated from any position; for
        // example, page 0 keeps pages 1 and 2 alive.
        mViewPager.setOffscreenPageLimit(2);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the toast and finish
     * here run on the UI thread.
     */
    public void onEventMainThread(P4StoryMachineDisconnectedEvent event) {
        UBToast.show("设备断开连接");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.backIv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv:
                onBackButtonPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps each page index to its button. Checking the button goes through onCheckedChanged,
        // which moves to the same page and sets the matching background.
        switch (position) {
            case 0:
                mRadioGroup.check(R.id.p4leftBtn);
                break;
            case 1:
                mRadioGroup.check(R.id.p4centerBtn);
                break;
            case 2:
                mRadioGroup.check(R.id.p4rightBtn);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.p4leftBtn:
                mViewPager.setCurrentItem(0);
                // Each case both moves the pager and swaps the background, so the highlighted
                // segment matches the button: left for page 0, center for 1, right for 2.
                mRadioGroup.setBackground(getResources().getDrawable(R.drawable.bg_top_segment_one));
                break;
            case R.id.p4centerBtn:
                mViewPager.setCurrentItem(1);
                mRadioGroup.setBackground(getResources().getDrawable(R.drawable.bg_top_segment_two));
                break;
            case R.id.p4rightBtn:
                mViewPager.setCurrentItem(2);
                mRadioGroup.setBackground(getResources().getDrawable(R.drawable.bg_top_segment_three));
                break;
            default:
                break;
        }
    }

    private class P4FragmentAdapter extends FragmentPagerAdapter {

        public P4FragmentAdapter() {
            super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate; with the three added there, the count is 3.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
