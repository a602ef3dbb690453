/*
 * A full-screen comment editor that slides in from the bottom, with a CommentEditText and a submit
 * control. setAttachedView makes a release on that view call show, which waits 300 ms, shows the
 * window at the view's root and focuses the editor. dismiss hides the soft keyboard and cancels a
 * pending show. Submitting checks the account type, then that the text is not blank, then the
 * login, and only then passes the trimmed text to the OnCommentSubmitListener and clears the
 * editor. The window also closes on back in the editor, on a tap outside the comment panel, and
 * when its content grows taller.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.VerificationCodeActivity;
import cn.bramevan.bramevan.ui.view.CommentEditText;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.cache.UserManager;

public class CommentPopupWindow extends BasePopupWindow {

    /**
     * Formatted once, when the class loads, with the limit 249.
     */
    public static final String ERR_COMMENT_FULL = String.format("最多输入%s个字符", 249);
    private static final String ERR_NO_COMMENT = "请输入要评论的内容";

    private View mAttachedView;

    private Handler mHandler;
    private CommentEditText mEditText;
    private InputMethodManager mInputManager;

    /**
     * The content height at the last layout; 0 means none has been measured yet.
     */
    private int lastParentViewHeight;

    private OnCommentSubmitListener mOnCommentSubmitListener;

    public CommentPopupWindow(final Activity activity) {
        super(activity);
        // Created on the constructing thread's looper and shared by show and dismiss, so dismiss
        // can cancel a delayed show.
        mHandler = new Handler();
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = View.inflate(activity, R.layout.popupwindow_comment, null);

        mEditText = (CommentEditText) view.findViewById(R.id.et_comment);
        // The editor reports back presses, so back closes the window while the keyboard is up.
        mEditText.setOnBackPressListener(new CommentEditText.OnBackPressListener() {
            @Override
            public void onBackPress() {
                if (isShowing()) {
                    dismiss();
                }
            }
        });


        view.findViewById(R.id.tv_submit_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only account type "2" can submit. Any other type opens VerificationCodeActivity
                // with "finishLoginActivity" = "Registered" and keeps the text. getUserInfo must
                // return non-null here.
                if(UserManager.getInstance().getUserInfo().getAccount_type().equals("2")){
                    // Text that is empty or only whitespace shows the error and leaves the window
                    // open.
                    if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                        UBToast.show(ERR_NO_COMMENT);
                    }else {
                        // The window closes before the login check. A user who is not logged in
                        // goes to LoginActivity, and the typed text stays in the editor.
                        dismiss();
                        if (!UserManager.getInstance().isLogin()) {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            if (mOnCommentSubmitListener != null) {
                                mOnCommentSubmitListener.onCommentSubmit(mEditText.getText().toString().trim());
                            } else {
                                Trace.e("Comment submit listener not set!");
                            }
                            // Cleared only after the text has been handed on.
                            mEditText.setText("");
                        }
                    }

                }else {
                    Intent intent=new Intent(activity, VerificationCodeActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putString("finishLoginActivity","Registered");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });

        /*
            监听键盘收起的事件
         */
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Growing taller counts as the keyboard closing: a height of 900 followed by 1600
                // dismisses. Shrinking only records the new height, and the first layout cannot
                // dismiss because the stored height is still 0.
                if (lastParentViewHeight != 0 && view.getHeight() > lastParentViewHeight) {
                    dismiss();
                }
                lastParentViewHeight = view.getHeight();
            }
        });


        /* 点击其它地方关闭键盘 */
        view.findViewById(R.id.comment_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 消耗掉点击事件 */
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Calls the override below, which also sets the size, focus and input mode.
        initPopupWindow(view, R.style.animationBottomIn);
    }

    /**
     * Does nothing until setAttachedView has been given a view; Gravity.FILL at 0,0 covers the
     * attached view's whole root.
     */
    public void show() {
        if (mAttachedView != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(mAttachedView.getRootView(), Gravity.FILL, 0, 0);
                    mEditText.requestFocus();
                }
            }, 300);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes. Removing callbacks cancels a show still
        // waiting out its 300 ms, so a quick dismiss after a release stops it.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    /**
     * 设置需要监听的View
     */
    public void setAttachedView(View view) {
        this.mAttachedView = view;

        /* 松开时弹出窗口 */
        if (mAttachedView != null) {
            mAttachedView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a release triggers show. Handing the event on to onTouchEvent keeps the
                    // view's own click and pressed-state handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        show();
                    }
                    return v.onTouchEvent(event);
                }
            });
        }
    }

    public void setOnCommentSubmitListener(OnCommentSubmitListener onCommentSubmitListener) {
        this.mOnCommentSubmitListener = onCommentSubmitListener;
    }
    @Override
    public void initPopupWindow(View view, int animationStyle) {
        setContentView(view);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }
    public interface OnCommentSubmitListener {

        void onCommentSubmit(String commentContent);

    }

}
