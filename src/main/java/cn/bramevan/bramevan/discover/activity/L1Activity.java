/*
 * Hosts two pages, a StorySelectFragment and a MyRecordingListFragment, in a FragmentViewPager
 * that a two-button segment group switches. The pager and the group keep each other in step: a
 * page change checks the matching button, and a checked button moves the pager and swaps the group
 * background between the left-selected and right-selected drawables. A result code of 1 from a
 * started activity jumps to the recordings page. The back area closes the activity.
 */
package cn.bramevan.bramevan.discover.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.FragmentPagerAdapter;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomRadioButton;
import cn.bramevan.bramevan.ui.view.FragmentViewPager;

import java.util.ArrayList;
import java.util.List;

public class L1Activity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {


    @Bind(R.id.mViewPager)
    FragmentViewPager mViewPager;

    @Bind(R.id.segmentRgt)
    RadioGroup segmentRg;

    @Bind(R.id.downloadedBtnt)
    CustomRadioButton downloadedBtn;
    @Bind(R.id.downloadingBtnt)
    CustomRadioButton downloadingBtn;

    @Bind(R.id.discorverRlt)
    RelativeLayout discorverRl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_l1);
        // Binding comes first because initView and setUpViewPager both use the bound fields.
        ButterKnife.bind(this);

        initView();
        setUpViewPager();

        downloadedBtn.setText("故事读书");
        downloadingBtn.setText("我的作品");

        downloadingBtn.setTextColor(getResources().getColor(R.color.white));
        downloadedBtn.setTextColor(getResources().getColor(R.color.white));
        segmentRg.setOnCheckedChangeListener(this);
        // The left-selected background matches page 0, which the pager shows first.
        segmentRg.setBackgroundResource(R.drawable.segment_left_select_dv);

    }

    private void initView() {
        discorverRl.setVisibility(View.VISIBLE);
        showBackButton();
    }



    private void setUpViewPager() {
        // The list is local; the anonymous adapter below captures it and returns the same two
        // instances, so index 0 is the story page and 1 is the recordings page.
        List<BaseFragment> fragments = new ArrayList<>();
        StorySelectFragment l1HotStoryFragment = new StorySelectFragment();
        MyRecordingListFragment l1RecordingStoryFragment = new MyRecordingListFragment();
        fragments.add(l1HotStoryFragment);
        fragments.add(l1RecordingStoryFragment);

        PagerAdapter adapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        mViewPager.setAdapter(adapter);
        // Listening to page changes lets swipes update the segment group through onPageSelected.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Checking a button fires onCheckedChanged, which asks for the page already shown.
        // ViewPager ignores a request for its current item, and RadioGroup.check ignores an id
        // that is already checked, so the two listeners do not loop.
        switch (position) {
            case 0:
                segmentRg.check(R.id.downloadedBtnt);
                break;
            case 1:
                segmentRg.check(R.id.downloadingBtnt);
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
            // Each case sets both the background and the page, so a tap and a swipe (through
            // onPageSelected and check) end with the same look.
            case R.id.downloadedBtnt:
                segmentRg.setBackgroundResource(R.drawable.segment_left_select_dv);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.downloadingBtnt:
                segmentRg.setBackgroundResource(R.drawable.segment_right_select_dv);
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 selects the recordings page; setCurrentItem then reaches
        // onPageSelected, which checks the right button to match.
        if (resultCode == 1) {//refresh UI
            segmentRg.setBackgroundResource(R.drawable.segment_right_select_dv);
            mViewPager.setCurrentItem(1);
        }

    }


    @OnClick({R.id.backLy})
    public void onClick(View view) {
        // Only backLy is bound to this method, so any other id falls through without effect.
        switch (view.getId()) {
            case R.id.backLy:
                finish();
                break;
            default:
                break;
        }
    }
}
