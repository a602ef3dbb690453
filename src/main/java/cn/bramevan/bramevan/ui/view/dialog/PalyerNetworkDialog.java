/*
 * Builds, in code, a network-failure dialog with a single button under the refresh_btn id, styled
 * like the other dialogs in this package.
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
 * 旧版：场景播放器网络不可用；refresh_btn 为刷新按钮，由调用方设置点击
 */
public class PalyerNetworkDialog extends Dialog {

    private final CustomTextView messageTv;

    public PalyerNetworkDialog(Context context, int theme) {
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
        messageTv.setText("网络连接失败，请检查网络设置");
        root.addView(messageTv);
        // Tapping does nothing until a listener is set on the view with this id, and the tap alone
        // leaves the dialog open.
        root.addView(button(context, R.id.refresh_btn, "刷新"));
        setContentView(root);
    }

    /**
     * Identical to the other dialogs' helper; at density 2.0 the padding is 24 px per side.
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
