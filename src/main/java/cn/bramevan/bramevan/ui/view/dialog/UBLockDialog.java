package cn.bramevan.bramevan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;

public class UBLockDialog extends Dialog {

	/**
	 * Creates a dialog window that uses the default dialog theme.
	 *
	 * @param context the context in which the dialog should run
	 */
	public UBLockDialog(Context context) {
		super(context);
	}

	/**
	 * Creates a dialog window that uses a custom dialog style.
	 *
	 * @param context the context in which the dialog should run
	 * @param themeResId a style resource describing the theme to use for the
	 *                   window
	 */
	public UBLockDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Creates a dialog window with the given cancel behaviour.
	 *
	 * @param context the context in which the dialog should run
	 * @param cancelable whether the dialog is cancelable
	 * @param cancelListener a listener to be invoked when the dialog is canceled
	 */
	public UBLockDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 
	 *         <p>
	 *         滑动解锁对话框构建类
	 * 
	 */
	public static class Builder {
		private Context context;
		private int moveX;
		private int imagW;
		private onUnlockListener listener;

		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setOnUnlockListener(onUnlockListener listener){
			this.listener = listener;
			return Builder.this;
		}
		
		public void show() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 实例化布局填充器对象
			final UBLockDialog dialog = new UBLockDialog(context, R.style.dialogStyle);// 实例化Dialog对象
			View layout = inflater.inflate(R.layout.ub_lock, null);// 填充布局资源
			dialog.setContentView(layout);// 设置给Dialog窗口
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();// 展示对话框
			Button button = (Button) layout.findViewById(R.id.button);
			final ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
			final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			ViewTreeObserver vto2 = imageView.getViewTreeObserver();
	        // The width is only known after layout. The listener removes itself so it runs once,
	        // then shifts the image left by its full width so it is out of view.
	        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            public void onGlobalLayout() {
	                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                imagW =imageView.getWidth();
	                params.setMargins(0-imagW, 0, imagW , 0);
	                imageView.setLayoutParams(params);
	            }
	        });
	        
	        button.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						moveX = (int) event.getX();
						// Dragging at least the image width unlocks: the image snaps home, the
						// listener fires and the dialog closes. A listener must be set before this
						// happens.
						if (moveX >= imagW) {
							params.setMargins(0, 0, 0, 0);
							listener.unlockListener();
							dialog.dismiss();
						}else {
							// Slides the image in by the finger offset. Example: imagW 200 and
							// moveX 50 give margins of -150 left and 150 right.
							params.setMargins(0-imagW+moveX, 0, imagW-moveX , 0);
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Released short of the image width, the image returns to fully hidden.
						if (moveX < imagW) {
							params.setMargins(0-imagW, 0, imagW , 0);
						}
					default:
						break;
					}
					imageView.setLayoutParams(params);
					// Returning false leaves the event to the Button. As a clickable view it takes
					// ACTION_DOWN and so keeps receiving the MOVE events.
					return false;
				}
			});
			
		}

	}
	
	
	public interface onUnlockListener{
		public void unlockListener();
	}

}
