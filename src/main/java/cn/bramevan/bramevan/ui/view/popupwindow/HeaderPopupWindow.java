/*
 * Builds the bottom sheet's three rows in code and hands them to the base class setup with the
 * bottom-in animation. Only the cancel row dismisses on its own. The two photo rows call whatever
 * listener OnClickListener last set, and that listener has to close the window if needed.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

/**
 * 旧版：选择头像来源（拍照 btn_take_photo / 相册 btn_pick_photo / 取消）的底部弹窗。
 * 拍照与相册的点击交给 OnClickListener 设置的 listener，取消直接关闭。
 */
public class HeaderPopupWindow extends BasePopupWindow {

    private final CustomTextView takePhotoBtn;
    private final CustomTextView pickPhotoBtn;

    public HeaderPopupWindow(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        takePhotoBtn = item(activity, R.id.btn_take_photo, "拍照");
        pickPhotoBtn = item(activity, R.id.btn_pick_photo, "从相册选择");
        CustomTextView cancelBtn = item(activity, R.id.btn_cancel, "取消");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(takePhotoBtn);
        root.addView(pickPhotoBtn);
        root.addView(cancelBtn);
        initPopupWindow(root, R.style.animationBottomIn);
    }

    public void OnClickListener(View.OnClickListener listener) {
        // Replaces any listener set earlier on these two rows; the cancel row keeps its own
        // listener.
        takePhotoBtn.setOnClickListener(listener);
        pickPhotoBtn.setOnClickListener(listener);
    }

    /**
     * Package-private and static so that SexPopupWindow builds its rows the same way; the 14 dp
     * padding is 42 px at density 3.0.
     */
    static CustomTextView item(Activity activity, int id, String text) {
        CustomTextView tv = new CustomTextView(activity);
        tv.setId(id);
        tv.setText(text);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
