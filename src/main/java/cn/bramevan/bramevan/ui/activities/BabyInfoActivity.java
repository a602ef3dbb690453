/*
 * Collects the baby's name, sex and birthday, requires the agreement box, then stores the data
 * through User.updateBabyInfo, sets Constants.babyAge and moves on to HomeActivity. doSubmit
 * checks the fields in a fixed order and stops at the first failure, and showDialog offers a retry
 * when offline. dispatchTouchEvent counts presses; when they come too fast it swallows input until
 * MyHandler's five-second reset. A lock overlay plays an unlocking animation while its button is
 * held.
 */
package cn.bramevan.bramevan.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.ui.view.MyAnimationDrawable;
import cn.bramevan.bramevan.ui.view.dialog.LogginNetworkDialog;
import cn.bramevan.bramevan.ui.view.popupwindow.DatePickerPopupWindow;
import cn.bramevan.bramevan.ui.view.popupwindow.SexPopupWindow;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.ImageFileUtils;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.quavanex.utils.PreferenceHelper;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 登录页面
 */
public class BabyInfoActivity extends BaseActivity implements View.OnClickListener {
	private EditText babyName_edit; // 宝贝名字
	private LinearLayout babySex_but, babyBirthday_but; // 宝贝 性别、生日choose
	private TextView babySex_tv, babyBirthday_tv; // 宝贝 性别、生日
	private Button submit_but; // 提交

	private boolean isRead;
	private ImageView read_iv;
	private TextView compact_tv; // 用户协议
	private TextView privacy_tv; // 隐私协议

	private ImageView lockBtn;
	private ImageView animationIv;
	private PercentLinearLayout lockLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initWidget();
		initView();
	}

	public void initWidget() {
		babyName_edit = (EditText) findViewById(R.id.babyName_edit);
		setBabyNameMaxLength();// 设置名字不能超过5个字
		babySex_but = (LinearLayout) findViewById(R.id.babySex_but);
		babyBirthday_but = (LinearLayout) findViewById(R.id.babyBirthday_but);
		submit_but = (Button) findViewById(R.id.submit_but);
		babySex_tv = (TextView) findViewById(R.id.babySex_tv);
		babyBirthday_tv = (TextView) findViewById(R.id.babyBirthday_tv);
		compact_tv = (TextView) findViewById(R.id.compact_tv);
		privacy_tv = (TextView) findViewById(R.id.privacy_tv);
		read_iv = (ImageView) findViewById(R.id.read_iv);
		lockBtn = (ImageView) findViewById(R.id.lock);
		lockBtn.setOnTouchListener(lockListener);
		lockLayout = (PercentLinearLayout) findViewById(R.id.lock_layout);
		animationIv = (ImageView) findViewById(R.id.animation_tv);
		// 监听点击;
		babySex_but.setOnClickListener(this);
		babyBirthday_but.setOnClickListener(this);
		submit_but.setOnClickListener(this);
		compact_tv.setOnClickListener(this);
		privacy_tv.setOnClickListener(this);
		read_iv.setOnClickListener(this);
	}

	private void initView() {
		// 保存默认图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.photo_default);
		ImageFileUtils.saveBitmap(bitmap);
		// 保存版本号
		PreferenceHelper.write(this, "preference_version", "version_name",
				Utils.getVersionName(this));

		String babyNick = User.getBabyNick(context);
		// With no stored nickname the field shows a hint; otherwise it is filled with the saved
		// name.
		if (babyNick == null) {
			babyName_edit.setHint("不多于5个字");
		} else {
			babyName_edit.setText(babyNick);
		}
	}

	// 设置宝贝名字不能超过5个字
	private void setBabyNameMaxLength() {
		// Limits the name by width rather than char count. ASCII (below 128) counts 1 and any
		// other char counts 2, with a cap of 10, which allows 10 ASCII or 5 Chinese chars.
		InputFilter filter = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int dindex = 0;
				int count = 0;

				// First sums the width of the text already in the field, stopping as soon as the
				// total passes 10.
				while (count <= 10 && dindex < dest.length()) {
					char c = dest.charAt(dindex++);
					if (c < 128) {
						count = count + 1;
					} else {

						count = count + 2;
					}
				}

				if (count > 10) {
					return dest.subSequence(0, dindex - 1);
				}

				int sindex = 0;

				// Then adds incoming chars one at a time. The check before each char means only
				// one char can push the total past 10, and sindex-- drops exactly that one. E.g.
				// existing 宝宝宝宝 (8) plus "abc": a makes 9, b makes 10, c makes 11, so "ab" is
				// kept.
				while (count <= 10 && sindex < source.length()) {
					char c = source.charAt(sindex++);
					if (c < 128) {
						count = count + 1;
					} else {

						count = count + 2;
					}
				}

				if (count > 10) {
					sindex--;

				}
				return source.subSequence(0, sindex);
			}
		};

		babyName_edit.setFilters(new InputFilter[] { filter });
	}

	// 弹出网络连接失败窗口
	public void showDialog() {
		// Opens the dialog only when there is no network. Retry dismisses it and calls doSubmit
		// again, which re-checks and reopens the dialog if still offline.
		if (!Utils.isNetworkAvailable(this)) {
			final LogginNetworkDialog ld = new LogginNetworkDialog(this, R.style.dialogStyle);
			ld.setCanceledOnTouchOutside(false);
			ld.show();

			View refreshNetTv = ld.findViewById(R.id.refreshNetTv);
			refreshNetTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ld.dismiss();
					doSubmit();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.babySex_but: // 宝贝性别
			hideKeyboard();
			SexPopupWindow sexMenu = new SexPopupWindow(this, babySex_tv);
			sexMenu.showAtLocation((View) findViewById(R.id.aty_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.babyBirthday_but: // 宝贝生日

			hideKeyboard();
			DatePickerPopupWindow dataMenu = new DatePickerPopupWindow(this, babyBirthday_tv);
			dataMenu.showAtLocation((View) findViewById(R.id.aty_login), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.read_iv: // 是否阅读

			if (!isRead) {
				isRead = true;
				read_iv.setImageResource(R.mipmap.btn_login_agree_selected);
			} else {
				isRead = false;
				read_iv.setImageResource(R.mipmap.btn_login_agree_normal);
			}
			break;
		case R.id.compact_tv: // 用户协议
			Bundle bundle1 = new Bundle();
			bundle1.putString("protocol", "用户协议");
			showActivity(this, ProtocolActivity.class, bundle1);
			break;
		case R.id.privacy_tv: // 隐私协议

			Bundle bundle2 = new Bundle();
			bundle2.putString("protocol", "隐私协议");
			showActivity(this, ProtocolActivity.class, bundle2);

			break;
		case R.id.submit_but: // 提交按钮
			hideKeyboard();
			doSubmit();
			break;
		default: {
			break;
		}
		}
	}

	private void doSubmit() {
		// Checks run in this order and only the first failure is reported: name, sex, birthday,
		// agreement, then network. Sex and birthday count as unset while their TextViews are
		// empty.
		if (TextUtils.isEmpty(babyName_edit.getText().toString().trim())) {
			showToast("亲,请填写宝宝的名字...");
		} else if ("".equals(babySex_tv.getText())) {
			showToast("亲,请选择宝宝的性别...");
		} else if ("".equals(babyBirthday_tv.getText())) {
			showToast("亲,请选择宝宝的生日...");
		} else if (!isRead) {
			showToast("亲,请阅读《用户协议》和《隐私协议》...");
		} else if (!Utils.isNetworkAvailable(context)) {
			showDialog();
		} else {
			//上传宝宝基本数据
			Date  date = StringUtils.toDate(babyBirthday_tv.getText().toString(), new SimpleDateFormat("yyyy年MM月dd日"));
			
			HashMap<String, String> attrs =new HashMap<String, String>();
			attrs.put("宝贝性别", babySex_tv.getText().toString());
			// Age in months, taking a month as 30 days and adding 1 so the first month counts as
			// 1. E.g. a birthday 45 days ago gives 45/30 = 1, plus 1 = 2, sent as "2月".
			long month = (System.currentTimeMillis()-date.getTime())/1000/30/24/60/60+1;
			attrs.put("宝贝出生月数",(int)month+"月");
			Statistics.event(context, "user_new", attrs );
			
			User.updateBabyInfo(context, babyName_edit.getText().toString(), babySex_tv.getText().toString(),
					date.getTime());
			Constants.babyAge = date.getTime();
			HttpRequest.syncHeaders();
			// Re-parses the birthday with the same pattern; if parsing fails, the babyAge set just
			// above stays.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			try {
				Date mDate = sdf.parse(babyBirthday_tv.getText().toString());
				Constants.babyAge = mDate.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			showActivity(this, HomeActivity.class);
			finish();
		}
	}

	/**
	 * Tap-flood guard. Every touch press (ACTION_DOWN) and key-up counts; moves and releases do
	 * not.
	 */
	private long clickTime = 0;
	/**
	 * clickCount and clickTime return to 0 only in MyHandler, so the average below spans
	 * everything since the window began.
	 */
	private int clickCount = 0;
	/**
	 * While true, dispatchTouchEvent swallows every touch before it reaches any view.
	 */
	private boolean monkeyMode = false;
	private MyHandler handler = new MyHandler(this);

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (monkeyMode) {
			return true;
		}

		if (clickTime == 0) {
			clickTime = System.currentTimeMillis();
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			clickCount++;
		}

		// From the 15th count on, the average gap over the whole window is checked. E.g. 15
		// presses in 2,400 ms average 160 ms, which locks input; 15 in 3,600 ms average 240 ms, so
		// counting continues.
		if (clickCount >= 15) {
			long time = System.currentTimeMillis() - clickTime;
			int delta = (int) (time / clickCount);
			if (delta < 200) { // 平均点击间隔小于200毫秒，视为自动点击
				 Trace.i("tracer", "monkey mode");
				disableClick();
				handler.removeMessages(0);
				// Any pending reset is dropped first so a single one fires five seconds after the
				// latest trigger.
				handler.sendEmptyMessageDelayed(0, 5 * 1000);
				monkeyMode = true;
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key releases feed the same counter but never run the check; it runs on the next touch
		// event.
		clickCount++;
		return super.onKeyUp(keyCode, event);
	}

	// 禁用界面
	private void disableClick() {
		// Only these five views are disabled; touches are swallowed anyway while monkeyMode is
		// set.
		View[] arr = { babyName_edit, babySex_but, babyBirthday_but, privacy_tv, compact_tv };
		for (View view : arr) {
			view.setClickable(false);
			view.setEnabled(false);
		}
		babyName_edit.clearFocus();
		hideKeyboard();
	}

	// 启用界面
	private void enableClick() {
		View[] arr = { babyName_edit, babySex_but, babyBirthday_but, privacy_tv, compact_tv };
		for (View view : arr) {
			view.setClickable(true);
			view.setEnabled(true);
		}
	}

	private static class MyHandler extends Handler {
		/**
		 * A weak reference keeps pending messages from holding the activity alive.
		 */
		WeakReference<BabyInfoActivity> reference;

		public MyHandler(BabyInfoActivity activity) {
			reference = new WeakReference<BabyInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			reference.get().clickCount = 0;
			reference.get().clickTime = 0;
			reference.get().monkeyMode = false;
			reference.get().enableClick();
			// After a reset it reschedules itself, so once started the counters clear every five
			// seconds until onStop removes the messages.
			reference.get().handler.sendEmptyMessageDelayed(0, 5 * 1000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeMessages(0);
	}

	private View.OnTouchListener lockListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Each press starts the unlocking animation with a fresh frame listener and records
			// the press point and half the button's size as the drift limit.
			case MotionEvent.ACTION_DOWN:
				frameChangeListener = new MyFrameChangeListener();
				MyAnimationDrawable.animateRawManually(R.anim.anim_unlocking, animationIv, null, animationComplete,
						frameChangeListener);
				lockBtn.setImageResource(R.mipmap.btn_lock_unlock_btn_press);
				press_x = event.getX();
				press_y = event.getY();
				lock_x = lockBtn.getWidth() / 2;
				lock_y = lockBtn.getHeight() / 2;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving more than half the button's width right or half its height down from the
				// press point, or to a negative coordinate, stops the animation. E.g. on a 100 px
				// wide button, a press at x 30 dragged to x 81 stops it.
				if ((event.getX() - press_x) > lock_x || event.getX() < 0 || (event.getY() - press_y) > lock_y
						|| event.getY() < 0) {
					lockBtn.setImageResource(R.mipmap.btn_lock_unlock_btn_normal);
					frameChangeListener.shouldShowNextFrame = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				lockBtn.setImageResource(R.mipmap.btn_lock_unlock_btn_normal);
				// Releasing also stops it, so the overlay only goes away while the button stays
				// held.
				frameChangeListener.shouldShowNextFrame = false;
				break;
			default:
				break;
			}

			return true;
		}
	};
	private float press_x, press_y, lock_x, lock_y;
	private MyFrameChangeListener frameChangeListener = null;

	private Runnable animationComplete = new Runnable() {

		@Override
		public void run() {
			// Hides the lock overlay; handed to animateRawManually with the frame listener.
			lockLayout.setVisibility(View.GONE);
		}
	};

	class MyFrameChangeListener implements MyAnimationDrawable.FrameChangeListener {

		public boolean shouldShowNextFrame = true;

		@Override
		public boolean shouldShowNextFrame() {
			// Once stopped, the image is reset to the deblocking_1 frame before returning false.
			if (!shouldShowNextFrame) {
				animationIv.setImageResource(R.mipmap.deblocking_1);
			}
			return shouldShowNextFrame;
		}
	}
}
