/*
 * Builds a bottom sheet of two choice rows and a cancel row with the shared row helper. A tap on
 * either choice writes that row's label into the given TextView and dismisses the window; cancel
 * dismisses without writing anything.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

/**
 * 旧版：选择宝宝性别的底部弹窗，选中的文字（小王子 / 小公主，与 User 中 baby_sex 的写法相同）
 * 写入调用方给的 TextView 后关闭。
 */
public class SexPopupWindow extends BasePopupWindow {

    public SexPopupWindow(Activity activity, final TextView sexTv) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the tapped row's own label, so what gets written is exactly what was
                // shown; the cast relies on the row being a TextView.
                sexTv.setText(((TextView) v).getText());
                dismiss();
            }
        };
        // No id is needed, because the listener reads the text rather than the id.
        CustomTextView boy = HeaderPopupWindow.item(activity, View.NO_ID, "小王子");
        CustomTextView girl = HeaderPopupWindow.item(activity, View.NO_ID, "小公主");
        CustomTextView cancel = HeaderPopupWindow.item(activity, R.id.btn_cancel, "取消");
        boy.setOnClickListener(pick);
        girl.setOnClickListener(pick);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(boy);
        root.addView(girl);
        root.addView(cancel);
        initPopupWindow(root, R.style.animationBottomIn);
    }
}
