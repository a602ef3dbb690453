/*
 * Shows one centred toast with a custom layout, inflated from the top activity of ActivityStack.
 * The static field holds the last toast so that each show cancels the previous one first. If no
 * activity is on top, the old toast is still cancelled and nothing new appears.
 */
package cn.bramevan.bramevan.ui.view.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ReflectUtils;

import com.quavanex.utils.ActivityStack;

/**
 * 自定义Toast交互工具类
 */
public class CustomToast {

	private static Toast toast;

	public static void show(String text) {
		if(toast != null) {
			toast.cancel();
			toast = null;
		}
		Activity activity = ActivityStack.getInstance().topActivity();
		if(activity != null) {
			@SuppressLint("InflateParams") View layout = activity.getLayoutInflater().inflate(R.layout.toast_layout, null, false);
			CustomTextView textView = (CustomTextView) layout.findViewById(R.id.textView);
			textView.setText(text);

			toast = new Toast(activity);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(layout);
			toast.setDuration(Toast.LENGTH_SHORT);

			// The reflective call's result is treated as the toast's window params; when it is
			// null, the toast shows with its default window size and flags.
			WindowManager.LayoutParams params = ReflectUtils.involk(Toast.class, toast, "getWindowParams", WindowManager.LayoutParams.class, null);
			if(params != null) {
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			}
			toast.show();
		}
	}

	public static void cancel() {
		if(toast != null) {
			toast.cancel();
		}
	}

}
