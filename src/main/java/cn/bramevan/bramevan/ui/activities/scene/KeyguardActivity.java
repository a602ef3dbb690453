/*
 * Runs a scene-themed lock screen. The container gets a background chosen from the current scene's
 * title, then the animation fragment is added and given this activity as its lock listener;
 * lockListener hides the lock icon and swaps in the blurred lock fragment. Tapping the lock icon
 * hides it and opens the parent lock view with a seek bar, where releasing the bar at exactly 100
 * closes the screen and any other value snaps it back to 0. The icon reappears through the view's
 * click callback or onDismiss.
 */
package cn.bramevan.bramevan.ui.activities.scene;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.fragment.KeyguardAnimFragment;
import cn.bramevan.bramevan.ui.fragment.KeyguardLockFragment;
import cn.bramevan.bramevan.ui.view.ParentLockView;

public class KeyguardActivity extends BaseActivity implements KeyguardAnimFragment.OnLockListener,View.OnClickListener,PopupWindow.OnDismissListener{

    private KeyguardAnimFragment animFragment;
    private KeyguardLockFragment lockFragment;
    private ImageView unlockIv;
    private Fragment currentFragment;
    private int theme;
    private FrameLayout fragment_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyguard);
        initWidget();
    }



    private void initWidget(){
        unlockIv = (ImageView) findViewById(R.id.lock_iv);
        unlockIv.setOnClickListener(this);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);

        // Uses fragment_container, so it must come after the findViewById above.
        initAnim();

        animFragment = KeyguardAnimFragment.newInstance();
        // currentFragment records what is in front so switchContent can skip a switch to the
        // fragment already showing.
        currentFragment = animFragment;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container,animFragment);
        transaction.commit();
        animFragment.setOnLockListener(this);
    }



    //按场景设置动画层背景
    private void initAnim(){
        // Compares the scene title with four fixed titles; with no match the container keeps its
        // layout background.
        if("抚触听听".equals(Playlist.getInstance().currentScene.getTitle())){
            fragment_container.setBackgroundResource(R.mipmap.touch_bg);
        }else if("起床听听".equals(Playlist.getInstance().currentScene.getTitle())){
            fragment_container.setBackgroundResource(R.mipmap.getup_bg);
        }else if("学学听听".equals(Playlist.getInstance().currentScene.getTitle())){
            fragment_container.setBackgroundResource(R.mipmap.anim_study);
        }else if("哄睡听听".equals(Playlist.getInstance().currentScene.getTitle())){
            fragment_container.setBackgroundResource(R.mipmap.sleep_bg);
        }
    }



    /**
     * Hides from instead of removing it, so it keeps its state and a later switch back only shows
     * it again. currentFragment is updated before the commit, and a call whose target is already
     * current does nothing.
     */
    public void switchContent(Fragment from ,Fragment to){
        if (currentFragment != to){
            currentFragment = to;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (!to.isAdded()){
                transaction.hide(from).add(R.id.fragment_container,to).commit();
            }else{
                transaction.hide(from).show(to).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the VM for a garbage collection once the screen is torn down.
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the Activity's default key
        // handling is skipped.
        return false;
    }

    @Override
    public void lockListener() {
        unlockIv.setVisibility(View.GONE);
        // The lock fragment is created on the first call and reused on later ones.
        if (lockFragment == null){
            lockFragment = KeyguardLockFragment.newInstance();
        }
        switchContent(currentFragment, lockFragment);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_iv:
                unlockIv.setVisibility(View.GONE);
                ParentLockView.show(this).setUnlockSeek(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Brings back the lock icon hidden just above.
                        unlockIv.setVisibility(View.VISIBLE);
                    }
                }, new SeekBar.OnSeekBarChangeListener() {
                    // Last value reported by the bar, read when the finger lifts.
                    private int progress;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        this.progress = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only a full slide unlocks: releasing at 99 resets the bar to 0,
                        // releasing at 100 finishes the activity.
                        if (100 == progress) {
                            finish();
                        } else {
                            seekBar.setProgress(0);
                        }

                    }
                });
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Restores the lock icon hidden by onClick or lockListener when a popup dismissal is
        // reported here.
        unlockIv.setVisibility(View.VISIBLE);
    }
}
