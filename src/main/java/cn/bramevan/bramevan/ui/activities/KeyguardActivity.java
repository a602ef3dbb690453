/*
 * Shows a lock screen that swaps an animation fragment and a lock fragment inside one container.
 * The theme value read at setup picks the container background and, through setLockBg, the lock
 * fragment's background. The animation fragment's lock callback and the lock icon both lead to
 * switchContent, which hides the visible fragment and adds or shows the target. The close icon
 * switches back the same way. Each switch sets the two icons to opposite visibility.
 */
package cn.bramevan.bramevan.ui.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.KeyguardAnimFragment;
import cn.bramevan.bramevan.ui.fragment.KeyguardLockFragment;
import cn.bramevan.bramevan.util.Constants;

/***
 * 锁屏界面
 */
public class KeyguardActivity extends BaseActivity implements KeyguardAnimFragment.OnLockListener, View.OnClickListener {

    /**
     * Records which fragment is visible. switchContent compares against it to skip a switch to the
     * fragment already shown.
     */
    private Fragment currentFragment;// 当前要显示的Fragment
    private KeyguardAnimFragment animFragment;// 动画界面
    /**
     * Created lazily on the first lock request and then reused, so its background is fixed by the
     * theme at that moment.
     */
    private KeyguardLockFragment lockFragment;// 锁屏界面
    private ImageView lock_iv, close_iv;
    /**
     * Copied once from Constants.scenebg, so later changes to that value do not reach this
     * activity.
     */
    private int theme;
    private FrameLayout fragment_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyguard);
        initWidget();
    }

    private void initWidget() {
        lock_iv = (ImageView) findViewById(R.id.lock_iv);
        lock_iv.setOnClickListener(this);
        close_iv = (ImageView) findViewById(R.id.close_iv);
        close_iv.setOnClickListener(this);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        theme = Constants.scenebg;
        animFragment = KeyguardAnimFragment.newInstance(theme);
        // A theme matching none of the four ids leaves the container background as the layout set
        // it.
        if (R.mipmap.pic_touch == theme) {
            // 触屏
            fragment_container.setBackgroundResource(R.mipmap.touch_bg);
        } else if (R.mipmap.pic_morning == theme) {
            // 起床
            fragment_container.setBackgroundResource(R.mipmap.getup_bg);
        } else if (R.mipmap.pic_learn == theme) {
            // 学习
            fragment_container.setBackgroundResource(R.mipmap.anim_study);
        } else if (R.mipmap.pic_night == theme) {
            // 睡眠
            fragment_container.setBackgroundResource(R.mipmap.sleep_bg);
        }
        // Set before the first transaction, so the first switchContent call hides the animation
        // fragment.
        currentFragment = animFragment;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, animFragment);
        ft.commit();
        animFragment.setOnLockListener(this);
    }

    /**
     * 切换Fragment 先隐藏fragment from 再显示fragment to
     */
    public void switchContent(Fragment from, Fragment to) {
        // Switching to the fragment that is already current does nothing, so repeated taps do not
        // queue extra transactions.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            // A fragment is added on its first switch and only shown afterwards. Each fragment is
            // therefore attached to the container once and keeps its state while hidden.
            if (!to.isAdded()) {
                fragmentTransaction.hide(from)
                        .add(R.id.fragment_container, to).commit();
            } else {
                fragmentTransaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽按键(包括返回键),不交给父类处理
        return  false;
    }

    /**
     * 锁屏
     */
    @Override
    public void lockListener() {
        close_iv.setVisibility(View.VISIBLE);
        lock_iv.setVisibility(View.GONE);
        if (lockFragment == null) {
            lockFragment = KeyguardLockFragment.newInstance(setLockBg());
        }
        switchContent(currentFragment, lockFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_iv:
                close_iv.setVisibility(View.VISIBLE);
                lock_iv.setVisibility(View.GONE);
                if (lockFragment == null) {
                    lockFragment = KeyguardLockFragment.newInstance(setLockBg());
                }
                switchContent(currentFragment, lockFragment);
                break;
            case R.id.close_iv:
                if (animFragment == null) {
                    animFragment = KeyguardAnimFragment.newInstance(theme);
                }
                close_iv.setVisibility(View.GONE);
                lock_iv.setVisibility(View.VISIBLE);
                switchContent(currentFragment, animFragment);
                break;
        }
    }

    /**
     * 根据主题获取锁屏背景图片
     */
    private int setLockBg() {
        // Themes that match none of the first three fall through to the night background. For
        // example, a theme equal to pic_learn fails the first two tests and yields bg_pic_learn.
        return R.mipmap.pic_touch == theme ? R.mipmap.bg_pic_touch :
                R.mipmap.pic_morning == theme ? R.mipmap.bg_pic_morning :
                        R.mipmap.pic_learn == theme ? R.mipmap.bg_pic_learn : R.mipmap.bg_pic_night;
    }
}
