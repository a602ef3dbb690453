/*
 * Shows a full-screen translucent lock overlay over an activity and removes it on an unlock
 * gesture. show() inflates the layout, adds it to the window manager and stores the view, seek bar
 * and lock layout, so it must run before setUnlockSeek, which reads those fields. The overlay goes
 * away when the lock layout is clicked (only if a remove listener is given) or when the default
 * seek listener sees a release at progress 100.
 */
package cn.bramevan.bramevan.ui.view;

import android.app.Activity;
import android.app.Service;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import cn.bramevan.bramevan.R;

import com.zhy.android.percent.support.PercentLinearLayout;

public class ParentLockView {

    private WindowManager windowManager;
    private View view;
    private SeekBar unlockSeek;
    private PercentLinearLayout lockLayout;


    public static ParentLockView show(Activity activity) {
        ParentLockView parentLockView = new ParentLockView();
        WindowManager wm = (WindowManager) activity.getSystemService(Service.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_parent_lock, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Assigning overwrites every flag, so this is the only window flag set.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        wm.addView(view, params);

        SeekBar unlockSeek = view.findViewById(R.id.unlockSeek);
        PercentLinearLayout lockLayout = view.findViewById(R.id.lock_layout);

        parentLockView.view = view;
        parentLockView.windowManager = wm;
        parentLockView.unlockSeek = unlockSeek;
        parentLockView.lockLayout = lockLayout;

        return parentLockView;
    }

    public void setUnlockSeek(final SeekBar.OnSeekBarChangeListener listener) {
        // Passing null leaves the lock layout without a click handler.
        this.setUnlockSeek(null, listener);
    }

    public void setUnlockSeek(final View.OnClickListener removeListener, final SeekBar.OnSeekBarChangeListener listener) {
        //点击锁定布局时，交给 removeListener 处理并移除锁定视图
        if (null != removeListener) {
            lockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swapping in removeListener and then calling performClick runs it once now;
                    // it also stays as the layout's handler afterwards.
                    v.setOnClickListener(removeListener);
                    v.performClick();
                    // Removes the overlay after removeListener has run.
                    windowManager.removeViewImmediate(view);
                }
            });
        }
        //解锁拖动条监听
        if (null != listener) {
            // A caller's listener replaces the default, so removal on reaching 100 no longer
            // happens unless that listener does it.
            unlockSeek.setOnSeekBarChangeListener(listener);
        } else {
            unlockSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Starts at 0, so a touch released without moving resets the bar rather than
                // unlocking.
                private int progress;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    this.progress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //拖到最右端才解锁，否则复位
                    if (100 == progress) {
                        windowManager.removeViewImmediate(view);
                    } else {
                        seekBar.setProgress(0);
                    }
                }
            });
        }

    }
}
