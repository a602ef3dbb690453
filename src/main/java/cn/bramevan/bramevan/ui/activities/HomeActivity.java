/*
 * Hosts the app's four main tabs (home, knowledge, find, mine) as fragments in a single container
 * and switches between them by hiding and showing them. Fragments are tagged with their class
 * names so that a recreated activity finds and reuses them instead of adding duplicates. Tab
 * clicks swap the fragment, recolor the tab bar and toggle the baby-info title bar. On startup it
 * also runs an update check, fills the baby nickname and age, and exits only on a second back
 * press within 1.5 s.
 */
package cn.bramevan.bramevan.ui.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.ui.fragment.FindFragment;
import cn.bramevan.bramevan.ui.fragment.HomeFragment;
import cn.bramevan.bramevan.ui.fragment.KnowledgeFragment;
import cn.bramevan.bramevan.ui.fragment.MineFragment;
import cn.bramevan.bramevan.util.UpdateAgent;

import com.quavanex.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView homeBtn, knowledgeBtn, findBtn, mineBtn, searchIv;

    private ImageView[] tabButtons;

    private TextView[] tabTextViews;

    private TextView homeTv, knowledgeTv, findTv, mineTv, titleTv, babyNiceTv, babyAge;

    /**
     * The fragment now shown; switchContent compares against it and hides it on the next switch.
     */
    private Fragment currentFragment;

    private HomeFragment homeFragment;

    private FindFragment findFragment;

    private MineFragment mineFragment;

    private KnowledgeFragment knowledgeFragment;

    private LinearLayout babyLayout;

    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        initWidget();
    }

    private void initView() {

        homeBtn = (ImageView) findViewById(R.id.home_btn);
        knowledgeBtn = (ImageView) findViewById(R.id.knowledge_btn);
        findBtn = (ImageView) findViewById(R.id.find_btn);
        mineBtn = (ImageView) findViewById(R.id.mine_btn);
        searchIv = (ImageView) findViewById(R.id.searchIv);

        homeTv = (TextView) findViewById(R.id.homeTv);
        knowledgeTv = (TextView) findViewById(R.id.knowledgeTv);
        findTv = (TextView) findViewById(R.id.findTv);
        mineTv = (TextView) findViewById(R.id.mineTv);

        babyNiceTv = (TextView) findViewById(R.id.tv_baby_nick);
        babyAge = (TextView) findViewById(R.id.tv_baby_age);

        titleTv = (TextView) findViewById(R.id.titleTv);
        babyLayout = (LinearLayout) findViewById(R.id.babyLayout);

        homeBtn.setOnClickListener(this);
        knowledgeBtn.setOnClickListener(this);
        findBtn.setOnClickListener(this);
        mineBtn.setOnClickListener(this);


    }

    private void initWidget() {
        showSearch();
        babyLayout.setVisibility(View.VISIBLE);

        tabButtons = new ImageView[]{homeBtn, knowledgeBtn, findBtn, mineBtn};
        tabTextViews = new TextView[]{homeTv, knowledgeTv, findTv, mineTv};
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The lookup returns a fragment only when the activity is being recreated, which is how
        // the two branches tell a fresh start from a restore.
        homeFragment = (HomeFragment) getFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            transaction.add(R.id.fragment_container, homeFragment, HomeFragment.class.getName());
        } else {
            // Recreated activity: reuse the restored fragments and show the home tab again.
            knowledgeFragment = (KnowledgeFragment) getFragmentManager().findFragmentByTag(KnowledgeFragment.class.getName());
            findFragment = (FindFragment) getFragmentManager().findFragmentByTag(FindFragment.class.getName());
            mineFragment = (MineFragment) getFragmentManager().findFragmentByTag(MineFragment.class.getName());
            for (Fragment f : new Fragment[]{knowledgeFragment, findFragment, mineFragment}) {
                if (f != null) {
                    transaction.hide(f);
                }
            }
            transaction.show(homeFragment);
        }
        currentFragment = homeFragment;
        // One transaction covers both the add and the hide/show cases; currentFragment is set
        // first so the tab logic starts from home.
        transaction.commit();
        showNetworkDialog();
        UpdateAgent updateAgent = new UpdateAgent(this);
        updateAgent.update();
        babyNiceTv.setText(User.getBabyNick(this));
        babyAge.setText(User.getBabyAge(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        showNowplaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void highlightTab(int position) {
        // Both arrays follow tabButtons order (home, knowledge, find, mine), so the position is
        // the tab index 0 to 3.
        int[] ids = new int[]{R.mipmap.ic_tabbar_show_press, R.mipmap.ic_tabbar_knowledge_press, R.mipmap.ic_tabbar_find_press, R.mipmap.ic_tabbar_mine_press};
        int[] idsh = new int[]{R.mipmap.ic_tabbar_show_normal, R.mipmap.ic_tabbar_knowledge_normal, R.mipmap.ic_tabbar_find_normal, R.mipmap.ic_tabbar_mine_normal};
        for (int i = 0; i < 4; i++) {
            if (i == position) {
                tabButtons[i].setImageResource(ids[i]);
                tabTextViews[i].setTextColor(getResources().getColor(R.color.orange));
            } else {
                tabButtons[i].setImageResource(idsh[i]);
                tabTextViews[i].setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_btn:
                // Only the home tab shows the baby and search bar; the other tabs hide it and set
                // a text title instead.
                switchContent(currentFragment, homeFragment);
                highlightTab(0);
                setTitleBar(View.VISIBLE);
                titleTv.setVisibility(View.GONE);
                break;
            case R.id.knowledge_btn:
                // Other tabs are created lazily on first click, unless initWidget already restored
                // them.
                if (knowledgeFragment == null) {
                    knowledgeFragment = KnowledgeFragment.newInstance();
                }
                switchContent(currentFragment, knowledgeFragment);
                highlightTab(1);
                setTitleBar(View.GONE);
                setTitle("育儿派");
                break;
            case R.id.find_btn:
                if (findFragment == null) {
                    findFragment = FindFragment.newInstance();
                }
                switchContent(currentFragment, findFragment);
                highlightTab(2);
                setTitleBar(View.GONE);
                setTitle("发现");
                break;
            case R.id.mine_btn:
                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                }
                switchContent(currentFragment, mineFragment);
                highlightTab(3);
                setTitleBar(View.GONE);
                setTitle("我的");
                break;
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        // Clicking the tab that is already current does nothing. Otherwise the fragment is added
        // on first use, tagged with its class name for later restore lookup, or shown if it was
        // added before; the previous one is only hidden, so it keeps its state.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.fragment_container, to, to.getClass().getName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    private void setTitleBar(int visibility) {
        babyLayout.setVisibility(visibility);
        searchIv.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // The first press, or any press more than 1500 ms after the last toast, shows the toast
        // and restarts the window; a second press inside the window exits the app through
        // ActivityStack.
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ActivityStack.getInstance().AppExit(this);
        }
    }
}
