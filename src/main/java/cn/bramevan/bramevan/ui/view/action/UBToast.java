/*
 * Shows one full-screen toast with a custom layout and a font loaded from assets. It uses the
 * application context, so it works without an activity on top. Like CustomToast, it cancels the
 * previous toast before showing a new one.
 */
package cn.bramevan.bramevan.ui.view.action;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ReflectUtils;

/**
 * 自定义Toast交互工具类
 */
public class UBToast {

    private static Toast toast;

    public static void show(String text) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        Context context = AppApplication.getInstance();
        String fontPath = "fonts/Yuanti-SC-Regular.ttf";
        // The typeface is created again from the asset on every call.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);

        View layout = View.inflate(context, R.layout.toast_layout, null);
        CustomTextView textView = (CustomTextView) layout.findViewById(R.id.textView);
        textView.setText(text);
        textView.setTypeface(tf);

        toast = new Toast(context);
        toast.setGravity(0x77, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);

        // 通过反射取得Toast内部窗口参数，改为全屏并设置动画
        Object tn = ReflectUtils.getValue(Toast.class, toast, "mTN");
        // Each reflective step is checked for null, so if the field or inner class is not found
        // the toast still shows, just with its default window params.
        if (tn != null) {
            Class clazzTn = ReflectUtils.getClassInnerFromName(Toast.class, "TN");
            WindowManager.LayoutParams params = null;
            if (clazzTn != null) {
                params = (WindowManager.LayoutParams) ReflectUtils.getValue(clazzTn, tn, "mParams");
            }
            if (params != null) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.windowAnimations = R.style.animationAlpha;
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            }
        }
        toast.show();
    }

    /**
     * The reference is kept after cancel, so the next show cancels it again before replacing it.
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
