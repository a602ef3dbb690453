/*
 * Builds, in code, a message-only dialog whose text starts as a generic notice; setProgram swaps
 * in the name of what is about to play.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

/**
 * 旧版：场景播放器开始播放时的提示
 */
public class PalyerDialog extends Dialog {

    private final CustomTextView messageTv;

    public PalyerDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageTv = new CustomTextView(context);
        messageTv.setTextColor(0xFF333333);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setText("即将播放");
        root.addView(messageTv);

        setContentView(root);
    }

    /**
     * 显示将要播放的场景名
     */
    public void setProgram(String program) {
        // Sets the whole text on each call, so repeated calls replace rather than append; a null
        // argument shows the word null, through Java string concatenation.
        messageTv.setText("即将播放：" + program);
    }
}
