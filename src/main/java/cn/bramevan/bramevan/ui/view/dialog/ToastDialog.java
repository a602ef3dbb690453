/*
 * Shows a short text message as a DialogFragment with no title or background, and dismisses it two
 * seconds after its view is created. show(Activity) adds it only when that activity is on top of
 * ActivityStack, not destroyed, and neither this toast's tag nor "tag_app_dialog" is already in
 * its fragment manager. isReallyAdded blocks a second add before the transaction lands. The
 * pending dismiss is removed in onStop and posted again in onResume.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import com.quavanex.utils.ActivityStack;

public class ToastDialog extends DialogFragment {


    private CharSequence content;
    /**
     * Set by onStop; once true, every later onResume posts the two-second dismiss again.
     */
    private boolean isPressHomeKey;

    private static final int MSG_DISMISS = 1;
    /**
     * Set as soon as the add is committed, before the fragment manager can find the tag, and
     * cleared on dismiss or when the view is destroyed.
     */
    private boolean isReallyAdded=false;


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.toast_layout, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Not cancelable, so the key listener set in onBackPressed decides what back does.
        setCancelable(false);
        initView(view);
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);
        onBackPressed();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation skips this because onCreateView already posted the
        // message; after a stop, the timer restarts at a full 2000 ms.
        if (isPressHomeKey) {
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isPressHomeKey = true;
        handler.removeMessages(MSG_DISMISS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isReallyAdded=false;
        handler.removeCallbacksAndMessages(null);
    }

    public void show(Activity activity) {
        Activity activityNow = ActivityStack.getInstance().topActivity();
        if (activity != activityNow) {
            return;
        }


        boolean isDestroyed = false;
        // isDestroyed exists only from API 17, so older devices treat the activity as not
        // destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = activity.isDestroyed();
        }

        if (activity == null || isDestroyed) {
            return;
        }

        Fragment appDialog = activity.getFragmentManager().findFragmentByTag("tag_app_dialog");
        Fragment toast = activity.getFragmentManager().findFragmentByTag(getClass().toString());
        if (isReallyAdded || appDialog != null || toast != null) {
            return;
        }

        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(this, getClass().toString());
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
        isReallyAdded=true;
    }

    public void dismiss() {
        dismissAllowingStateLoss();
        isReallyAdded=false;
    }

    private void initView(View view) {
        CustomTextView textView = (CustomTextView) view.findViewById(R.id.textView);

        if (!TextUtils.isEmpty(this.content)) {
            textView.setText(this.content);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void onBackPressed() {
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returns true for every key, so the dialog consumes all key events, not only
                // back.
                return true;
            }
        });
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }


}
