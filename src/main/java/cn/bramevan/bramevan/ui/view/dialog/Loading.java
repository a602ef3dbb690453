/*
 * Shows a loading dialog that plays one frame animation, then after two seconds swaps to a second
 * image and its animation. Build it through createLoadingDialog, which sets the content view and
 * looks up both image views and the first AnimationDrawable that show, stop and the handler share.
 * show posts a delayed swap message, and stop and dismiss remove pending messages so the swap
 * cannot run after closing. Pressing back while cancelable also cancels the activity's network
 * requests through HttpEngine.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;

public class Loading extends Dialog {
    private static final int UPDATE_ANIMAL = 1;
    private ImageView imageView;
    private ImageView imageView2;
    private AnimationDrawable animationDrawable;
    /**
     * Kept in step by setCancelable so onKeyDown can test it.
     */
    private boolean isCancelable = true;
    private Activity activity;

    public boolean isCancelable() {
        return isCancelable;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        isCancelable = cancelable;
    }

    public Loading(Activity context) {
        super(context);
    }

    public Loading(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    /**
     * The views are looked up after setContentView, and the first image's background must be an
     * AnimationDrawable or the cast fails.
     */
    public static Loading createLoadingDialog(Activity context, boolean isCancelable) {
        Loading customProgressDialog = new Loading(context, R.style.loadingStyle);
        customProgressDialog.setContentView(R.layout.loading);
        customProgressDialog.setCancelable(isCancelable);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.imageView = (ImageView)customProgressDialog.findViewById(R.id.loadingIv);
        customProgressDialog.imageView2 = (ImageView)customProgressDialog.findViewById(R.id.loadingIv2);
        customProgressDialog.animationDrawable = (AnimationDrawable) customProgressDialog.imageView.getBackground();
        return customProgressDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Cancels requests tied to the activity before dismissing, and returns true so the back
        // key is consumed; other keys, or back while not cancelable, return false.
        if (isCancelable() && keyCode == KeyEvent.KEYCODE_BACK) {
            HttpEngine.getInstance().cancelRequest(activity);
            dismiss();
            return true;
        }
        return false;
    }

    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_ANIMAL:
                    if (imageView!=null) {
                        imageView.setVisibility(View.GONE);
                        imageView2.setVisibility(View.VISIBLE);
                        animationDrawable.stop();
                        // Switches the shared field to the second drawable so a later stop() halts
                        // that one.
                        animationDrawable = (AnimationDrawable) imageView2.getBackground();
                        animationDrawable.start();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void show() {
        // When the activity is finishing, nothing is shown and no delayed message is posted; the
        // what value 1 is UPDATE_ANIMAL.
        if (!activity.isFinishing()) {

            super.show();
                handler.sendEmptyMessageDelayed(1, 2000);
                animationDrawable.start();
        }
    }

    public void stop() {
        animationDrawable.stop();
        handler.removeMessages(UPDATE_ANIMAL);
        super.dismiss();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
