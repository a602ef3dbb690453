/*
 * Builds, in code, a dialog that only shows a fixed network-failure message in a white, padded
 * vertical layout; it adds no buttons or listeners, so closing it is left to the caller or to the
 * Dialog's own cancel behaviour.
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
 * 旧版：网络不可用提示
 */
public class NetworkDialog extends Dialog {

    private final CustomTextView messageTv;

    public NetworkDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // 16 dp in pixels; at density 1.5 this is 24 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageTv = new CustomTextView(context);
        messageTv.setTextColor(0xFF333333);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setText("网络连接失败，请检查网络设置");
        root.addView(messageTv);

        setContentView(root);
    }
}
