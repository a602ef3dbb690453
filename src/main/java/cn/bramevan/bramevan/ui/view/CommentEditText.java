/*
 * Limits a comment input field to 249 characters and passes back-key presses that arrive before
 * the input method sees them to an optional listener. The limit is enforced after each edit by
 * cutting the text back and showing the comment-full toast.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.popupwindow.CommentPopupWindow;

import io.github.rockerhieu.emojicon.EmojiconEditText;

public class CommentEditText extends EmojiconEditText {
    private String filteredText;

    public CommentEditText(Context context) {
        this(context, null);
    }

    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.mOnBackPressListener = onBackPressListener;
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        this.addTextChangedListener(new TextWatcher(){
            private int startIndex;
            private int totalCount;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                //编辑框改变前触发
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框内容改变后触发
                try{
                    totalCount = s.length();
                    CommentEditText.this.filteredText = s.toString();
                    // Over the limit, the text is reset to its first 249 characters; e.g. pasting
                    // up to 260 keeps indices 0 to 248. That setText runs this watcher again with
                    // length 249, which passes the check, so it recurses only once.
                    if(totalCount >249 ){
                        CommentEditText.this.setText(CommentEditText.this.filteredText.substring(0, 249));
                        UBToast.show(CommentPopupWindow.ERR_COMMENT_FULL);
                    }
                }catch(Exception e){
                }


            }
        });
    }

    public interface OnBackPressListener{
        void onBackPress();
    }


    private OnBackPressListener mOnBackPressListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The key action is not checked, so the listener runs for every back-key event that
        // reaches here, down and up alike; returning false lets normal back handling continue.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(mOnBackPressListener != null){
                mOnBackPressListener.onBackPress();
            }
        } else{
            return super.onKeyPreIme(keyCode, event);
        }
        return false;
    }
}
