/*
 * Builds a confirmation dialog in code, with a centred message above a horizontal row of two
 * buttons. The buttons carry fixed resource ids, so one listener can tell them apart. The class
 * attaches no click handling of its own and does not dismiss itself, so whatever listener is
 * passed in has to close the dialog.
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
 * 旧版：进入专辑前确认结束当前场景播放。按钮 btn_cancel / btn_submit。
 */
public class ChangeSceneDialog extends Dialog {

    private final CustomTextView messageTv;

    private final CustomTextView cancelBtn;
    private final CustomTextView submitBtn;

    public ChangeSceneDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // 16 dp in pixels, cut toward zero by the cast; at density 2.0 this is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageTv = new CustomTextView(context);
        messageTv.setTextColor(0xFF333333);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setText("打开新的专辑将结束当前场景的播放，是否继续？");
        root.addView(messageTv);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelBtn = button(context, R.id.btn_cancel, "取消");
        submitBtn = button(context, R.id.btn_submit, "确定");
        buttons.addView(cancelBtn);
        buttons.addView(submitBtn);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * 对话框宽度为屏幕宽度的 4/5（在 show 之后调用）
     */
    public void setTheme() {
        if (getWindow() != null) {
            // Multiplying before dividing keeps precision: a 1080 px screen gives 1080 * 4 / 5 =
            // 864 px wide, and the height follows the content.
            int width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
            getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 取消 (btn_cancel) 与确定 (btn_submit) 都交给 listener，由它按 id 区分
     */
    public void OnClickListener(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
        submitBtn.setOnClickListener(listener);
    }

    /**
     * Gives each button the id the listener switches on, orange centred text and 12 dp of padding
     * on every side.
     */
    private static CustomTextView button(Context context, int id, String text) {
        CustomTextView b = new CustomTextView(context);
        b.setId(id);
        b.setText(text);
        b.setTextColor(0xFFF37200);
        b.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }
}
