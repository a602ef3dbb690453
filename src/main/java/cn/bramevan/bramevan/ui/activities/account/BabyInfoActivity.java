/*
 * Collects a new baby's name, gender, birthday and optional avatar photo, and posts them to the
 * server as a submit_baby_add_v2 request. The submit button stays disabled until updateSubmitBtn
 * sees a non-empty name, a gender whose desc() is non-null, and a birthday text other than the
 * placeholder. Text watchers and gender taps re-run that check. doSubmit parses the birthday, logs
 * a statistics event and calls requestBabyInfo, whose success callback hands the saved baby to
 * addSuccess. For a user who is not logged in, addSuccess also stores the account, token and
 * Youzan credentials from the response before opening HomeActivity or finishing.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Gender;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.DeviceBaby;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.activities.common.SelectPictureActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.popupwindow.DatePickerPopupWindow;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.baoyz.actionsheet.ActionSheet;
import com.quavanex.utils.ActivityStack;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youzan.sdk.YouzanToken;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Serves as its own click listener for every tappable view, and implements the ActionSheet
 * listener with empty callbacks.
 */
public class BabyInfoActivity extends BaseActivity implements View.OnClickListener,
		ActionSheet.ActionSheetListener {

	private RoundedImageView babyHeadRoundedImageView;
	private ImageView babyHeadRoundedDefaultIv;

	private CustomTextView loginTextView;
	private TextView submitTv;
	
	private PercentRelativeLayout headRl;
	private ImageView boyImg,girlImg,baomiImg;
	private CustomTextView boyTxt,girlTxt,baomiTxt;
	private EditText babyNameEditText;
	
	private TextView babyBirthTextView;
	/**
	 * True when the launching intent carried "success"; it then triggers the registration toast
	 * and makes the back key do nothing.
	 */
	private boolean isRegister = false;
	private boolean isShowLoginLayout;
	private CustomTextView userNickTextView;
	/**
	 * Starts at Gender.valueOf(3), a value outside the tab indices 0–2 that highlightTab sets.
	 */
	private Gender gender;
	private LinearLayout userLy;
	/**
	 * Index order is girl, boy, baomi, and tabTextViews uses the same order; highlightTab and the
	 * onClick cases depend on it.
	 */
	private ImageView[] tabButtons;
	private TextView[] tabTextViews;
	private View popuBgView;

	/**
	 * Set to false while the birthday picker is open, so onUserInteraction skips the superclass
	 * call until the picker is dismissed.
	 */
	private boolean userInteraction = true;
	/**
	 * Set by the picture picker callback and Base64-encoded into the request. On success it is
	 * handed to the BabyModel and nulled, so onDestroy does not delete a file the saved baby now
	 * refers to.
	 */
	private File avatarFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyinfo);
		// initWidget must run first because initTabBar uses submitTv and loginTextView, and its
		// text and visibility override what initWidget set.
		initWidget();
		initTabBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picked avatar file belongs to this screen until a saved baby takes it, and is
		// otherwise removed when the screen is destroyed.
		if(avatarFile!=null)
			avatarFile.delete();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Shows the prompt toast once per flag set, because the application-wide flag is cleared
		// right after.
		if (((AppApplication)getApplicationContext()).isShowPushTip) {
			UBToast.show("请先填写宝宝信息哦~");
			((AppApplication)getApplicationContext()).isShowPushTip = false;
		}
	}

	private void initTabBar() {
		// Two modes. With no primary baby, the submit label depends on login status. Otherwise
		// this is an extra-baby screen with a cancel back button and the login link hidden.
		if (UserManager.getInstance().findPrimaryBaby() == null) {
			// 未登录or登录未添加宝宝信息
			setTitle("宝贝家");
			if(UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login)
				submitTv.setText("确定");
			else
				submitTv.setText("先用用看");
			ActivityStack.getInstance().popToActivity(BabyInfoActivity.class);
		} else {
			setTitle("添加宝宝");
			submitTv.setText("确定");
			showBackTextViw("取消");
			loginTextView.setVisibility(View.GONE);
		}

	}

	public void initWidget() {

		headRl = (PercentRelativeLayout) findViewById(R.id.headRl);
		
		boyTxt = (CustomTextView) findViewById(R.id.boyTxt);
		girlTxt = (CustomTextView) findViewById(R.id.girlTxt);
		baomiTxt = (CustomTextView) findViewById(R.id.baomiTxt);
		
		boyImg = (ImageView) findViewById(R.id.boyImg);
		girlImg = (ImageView) findViewById(R.id.girlImg);
		baomiImg = (ImageView) findViewById(R.id.baomiImg);
		
		// Both arrays keep the girl, boy, baomi order so index i in highlightTab refers to one
		// image and its label.
		tabButtons = new ImageView[]{girlImg,boyImg,baomiImg};
		tabTextViews = new TextView[]{girlTxt,boyTxt,baomiTxt};
		
		babyNameEditText = (EditText) findViewById(R.id.babyName_edit);
		// The name and birthday views share one watcher, so any change to either text re-evaluates
		// the submit button.
		babyNameEditText.addTextChangedListener(textWatcher);
		submitTv = (TextView)findViewById(R.id.submit_but);
		babyBirthTextView = (TextView) findViewById(R.id.babyBirthday_tv);
		babyBirthTextView.addTextChangedListener(textWatcher);
		userNickTextView = (CustomTextView) findViewById(R.id.usernickTv);
		babyHeadRoundedImageView = (RoundedImageView) findViewById(R.id.headIv);
		babyHeadRoundedImageView.setOnClickListener(this);
		babyHeadRoundedDefaultIv = (ImageView)findViewById(R.id.headIv_df);
		babyHeadRoundedDefaultIv.setOnClickListener(this);
		userLy = (LinearLayout) findViewById(R.id.userLy);
		loginTextView = (CustomTextView) findViewById(R.id.login);
		loginTextView.setOnClickListener(this);
		popuBgView = findViewById(R.id.bgView);

		boyTxt.setOnClickListener(this);
		girlTxt.setOnClickListener(this);
		baomiTxt.setOnClickListener(this);
		
		boyImg.setOnClickListener(this);
		girlImg.setOnClickListener(this);
		baomiImg.setOnClickListener(this);
		
		babyBirthTextView.setOnClickListener(this);
		headRl.setOnClickListener(this);
		if(UserManager.getInstance().isLogin()){
			// This label only survives if initTabBar does not overwrite it, and initTabBar sets
			// submitTv text in both of its branches.
			submitTv.setText("完成");
		}
		submitTv.setOnClickListener(this);
		isRegister = getIntent().getBooleanExtra("success", false);
		// A true result hides the login link. The result is false only when the user did not just
		// register, is not logged in, and has no primary baby.
		isShowLoginLayout = isShowLoginLayout(isRegister);
		if (isRegister) {
			UBToast.show("用户注册成功，已登录");
		}
		// 有账户、未量宝宝、主动选择添加宝贝
		if (isShowLoginLayout) {
			// 隐藏
			loginTextView.setVisibility(View.GONE);

		} else {
			loginTextView.setVisibility(View.VISIBLE);
		}
		gender = Gender.valueOf(3);
		// Fills the user row after the login link state is set; it is not refreshed again on this
		// screen.
		updateUserInfo();

	}

	/**
	 * Example: a logged-in user with no primary baby gets true through the middle clause.
	 */
	private boolean isShowLoginLayout(boolean isRegister) {
		return isRegister
				|| (UserManager.getInstance().isLogin() && (UserManager.getInstance()
						.findPrimaryBaby() == null))
				|| (UserManager.getInstance().findPrimaryBaby() != null);
	}

	private void updateSubmitBtn() {
		// The birthday check compares against the placeholder text, so the button only enables
		// once the picker has replaced it.
		if((!TextUtils.isEmpty(babyNameEditText.getText().toString())) 
				&& (gender.desc()!=null) && (!babyBirthTextView.getText().toString().equals("宝宝生日"))
			){
			submitTv.setEnabled(true);
			submitTv.setClickable(true);
			submitTv.setBackgroundResource(R.drawable.selector_btn_login);
			submitTv.setTextColor(Utils.ColorState(this, R.color.color_9d9d9d,
					R.color.white));
		}else{
			submitTv.setEnabled(false);
			submitTv.setClickable(false);
			submitTv.setBackgroundResource(R.drawable.btn_login_disable);
			submitTv.setTextColor(getResources().getColor(R.color.color_9d9d9d));
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitBtn();
		}
	};

	/**
	 * When logged in, the nickname is shown only if the identity has a non-empty desc; a null
	 * identity is treated as empty. INVISIBLE rather than GONE keeps the row's space when logged
	 * out.
	 */
	private void updateUserInfo() {
		if (UserManager.getInstance().isLogin()) {
			String nick = UserManager.getInstance().getUserInfo().getNickname();
			String role;
			if (UserManager.getInstance().getUserInfo().getIdentity() == null) {
				role = "";
			} else {
				role = UserManager.getInstance().getUserInfo().getIdentity()
						.desc();
			}
			if (TextUtils.isEmpty(role)) {
				userNickTextView.setVisibility(View.GONE);
			} else {
				userNickTextView.setVisibility(View.VISIBLE);
				userNickTextView.setText(nick);
			}
			userLy.setVisibility(View.VISIBLE);
		} else {
			userLy.setVisibility(View.INVISIBLE);
		}
	}

	private void setBabyNameMaxLength() {
		// Limits the name to 10 units, counting ASCII chars (below 128) as 1 and others as 2. The
		// existing text is counted first and the incoming text is then trimmed to fit.
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence src, int start, int end,
					Spanned dest, int dstart, int dend) {
				int dindex = 0;
				int count = 0;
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
				// Example: existing text of 8 ASCII chars and two non-ASCII chars typed. The first
				// brings count to 10, the second to 12, the loop exits with sindex 2, and it is
				// decremented to 1, so only the first char is inserted.
				while (count <= 10 && sindex < src.length()) {
					char c = src.charAt(sindex++);
					if (c < 128) {
						count = count + 1;
					} else {
						count = count + 2;
					}
				}
				if (count > 10) {
					sindex--;
				}

				return src.subSequence(0, sindex);
			}
		};

		InputFilter[] filters = { filter };
		babyNameEditText.setFilters(filters);
	}

	private void showPhoto() {
		// Falls back to the default drawable when no file was picked or the picked file no longer
		// exists.
		if (avatarFile != null && avatarFile.exists()) {
			babyHeadRoundedImageView.setImageURI(Uri.fromFile(avatarFile));
		} else {
			babyHeadRoundedImageView.setImageResource(R.drawable.photo_default);
		}
	}

	/**
	 * Sent as the primary flag. It becomes 1 when no primary baby exists at request time and is
	 * not reset within this instance.
	 */
	int primary = 0;
	
	private void requestBabyInfo(long birthday, final String babySexStr,
			final String nickname, final boolean hasAccount) {
		// hideLoading is called in both callbacks, so each request path clears the loading state.
		showLoading();
		if(UserManager.getInstance().findPrimaryBaby()==null){
			primary = 1;
		}
		AccoutServer server = new AccoutServer();
		IHttpBusinessPhpDataCallback<DeviceBaby> callBack = new IHttpBusinessPhpDataCallback<DeviceBaby>() {

			@Override
			public void onSuccess(int httpStatusCode,
					IHttpResponseBusinessData<DeviceBaby> responseData) {

				hideLoading();
				DeviceBaby deviceBaby = responseData.businessData();
				// A server-side rejection arrives through onSuccess with a non-"0" err_code, and
				// its message is shown as-is.
				if ("0".equals(deviceBaby.err_code)) {
					Utils.hideKeyboard(BabyInfoActivity.this);
					BabyModel babyModel = deviceBaby.data; // 返回的宝宝信息
					if(avatarFile!=null && avatarFile.exists()){
						babyModel.setFile(avatarFile.getPath());
						// Nulling here transfers ownership of the avatar file to the baby model,
						// so onDestroy leaves it in place.
						avatarFile = null;
					}
					addSuccess(babyModel,hasAccount);
				} else {
					UBToast.show(deviceBaby.message);
				}
			}

			@Override
			public void onFailure(int code, String errorMsg) {
					hideLoading();
					UBToast.show("发送宝宝信息失败");
			}
		};
		GetPostJson getPostJson;
			// The birthday is sent in epoch seconds, and the gender as its numeric value rather
			// than the desc passed in.
			getPostJson = new GetPostJson("submit_baby_add_v2",
					UserManager.getInstance().getUserInfo().getUid() + "",
					nickname, birthday + "", gender.value() + "",
					primary + "", Utils.encodeBase64File(avatarFile) 
					);
		server.newPhpPost(this, getPostJson.getJson(), callBack);

	}

	private void addSuccess(BabyModel responseBaby, boolean hasAccount) {
		// 更新本地用户信息
			UserManager.getInstance().updateBaby(responseBaby);
		if (hasAccount) {// 已登录
			// If there is still no primary baby after the update, this branch neither navigates
			// nor finishes, and the screen stays open.
			if (UserManager.getInstance().findPrimaryBaby() != null) {
				if (ActivityStack.getInstance().isContainActivity(
						LoginActivity.class)) {
					ActivityStack.getInstance().finishOthersActivity(
							LoginActivity.class);
				}
				if (!ActivityStack.getInstance().isContainActivity(
						HomeActivity.class)) {
					showActivity(this, HomeActivity.class);
				} else {
					finish();
				}
			}
		} else {
			// 保存账户
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			userInfo.setStatus(UserStatus.Login);
			userInfo.setAccount_type(responseBaby.getAccount_type());
			userInfo.setUid(responseBaby.getUid());
			
			Utils.editTokn(this, responseBaby.getToken()); // 保存token
			
			YouzanToken youzanToken = new YouzanToken();
			youzanToken.setAccessToken(responseBaby.getYouzan_access_token());
			youzanToken.setCookieKey(responseBaby.getYouzan_cookie_key());
			youzanToken.setCookieValue(responseBaby.getYouzan_cookie_value());
			Utils.editYouZan(this, youzanToken); // 保存访问有赞的accessToken
			
			UserManager.getInstance().saveUser(userInfo);
			// Opens HomeActivity only if it is not already in the stack; otherwise closing this
			// screen returns to it.
			if (!ActivityStack.getInstance().isContainActivity(
					HomeActivity.class)) {
				showActivity(this, HomeActivity.class);
			}else{
				finish();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Hides the keyboard on any touch-down that reaches the activity while a focused view
			// is attached to a window.
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null)
				Utils.hideKeyboard(this);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any click other than on the name field drops its focus, so the name field does not stay
		// focused after other controls are used.
		if(id != R.id.babyName_edit)
			babyNameEditText.clearFocus();
		switch (id) {
	 		case R.id.headRl:
			case R.id.headIv:
			case R.id.headIv_df: {
				SelectPictureActivity.startActivity(this,
						new SelectPictureActivity.IPictureSelectCallBack() {
							@Override
							public void onPictureSelect(File file) {
								avatarFile = file;
								// Swaps the default placeholder image for the rounded image the
								// first time a picture is chosen.
								babyHeadRoundedDefaultIv.setVisibility(View.GONE);
								babyHeadRoundedImageView.setVisibility(View.VISIBLE);
								showPhoto();
								Trace.d("getIndex4", file.getPath() + "");
							}

							@Override
							public void onPictureSelectCancel() {

							}
						});
				break;
			}
			case R.id.boyTxt:
			case R.id.boyImg:{
				highlightTab(1);
				break;
			}
			case R.id.girlTxt:
			case R.id.girlImg:{
				highlightTab(0);
				break;
			}
			case R.id.baomiTxt:
			case R.id.baomiImg:{
				highlightTab(2);
				break;
			}
			case R.id.babyBirthday_tv:
				// Darkens the birthday text only when a date was already chosen, leaving the
				// placeholder in its own color.
				if(!babyBirthTextView.getText().toString().equals("宝宝生日")){
					babyBirthTextView.setTextColor(getResources().getColor(R.color.color_4a4a4a));
				}
				Utils.hideKeyboard(this);
				// The picker is given the birthday view directly; text changes on it reach
				// textWatcher and re-check the submit button.
				DatePickerPopupWindow dataMenu = new DatePickerPopupWindow(this,
						babyBirthTextView);
				dataMenu.showAtLocation((View) findViewById(R.id.aty_babyinfo),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				userInteraction = false;
				// Dims the background behind the picker. The dismiss listener fades it out and
				// restores user interaction.
				popuBgView.setVisibility(View.VISIBLE);
				ViewAnimation.setShowAnimation(popuBgView);
				dataMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						ViewAnimation.setHideAnimation(popuBgView);
						userInteraction = true;
					}
				});
				break;
			case R.id.submit_but:
				Utils.hideKeyboard(this);
				doSubmit();
				break;
			case R.id.login:
				showActivity(this, LoginActivity.class);
				break;

			default:
				break;
		}

	}

	@Override
	public void onUserInteraction() {
		// Only the superclass call is skipped while the picker is open; touches and clicks are
		// still delivered.
		if (userInteraction) {
			super.onUserInteraction();
		}
	}

	/**
	 * 提交宝宝信息
	 */
	private void doSubmit() {
		// The submit button is enabled only when gender.desc() is non-null, which the toString
		// call here relies on.
		String babyNickStr = babyNameEditText.getText().toString().trim();
		String babySexStr = gender.desc().toString();
		String babyBirthStr = babyBirthTextView.getText().toString();
		// The pattern must match the text the date picker writes into the birthday view.
		Date date = StringUtils.toDate(babyBirthStr,
				new SimpleDateFormat("yyyy年MM月dd日"));
		//提交宝宝统计信息
		HashMap<String, String> attrs = new HashMap<>();
		attrs.put("宝贝性别", babySexStr);
		// Months are estimated as 30-day blocks plus one. Example: born 45 days ago gives 3888000
		// s / 2592000 = 1, plus 1 = 2 months.
		long days = (System.currentTimeMillis() - date.getTime()) / 1000
				/ (30 * 24 * 60 * 60) + 1;
		attrs.put("宝贝出生月数", (int) days+ "月");
		StatisticsHelper.event(context, "user_new", attrs);

		// Login state is read before the request, so addSuccess chooses its branch by the state at
		// submit time, not after the response.
		boolean hasAccount = UserManager.getInstance().isLogin();
		requestBabyInfo(date.getTime() / 1000, babySexStr, babyNickStr,hasAccount);
	}

	/**
	 * Required by ActionSheetListener; this screen takes no action on either callback.
	 */
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key after registration, so the user cannot back out of
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && isRegister) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void highlightTab(int index) {
		// Indices follow tabButtons: 0 girl, 1 boy, 2 baomi. The onClick cases pass matching
		// values.
		gender = Gender.valueOf(index);
		int[] press = new int[]{R.drawable.ico_tianjiabaobao_girl,R.drawable.ico_tianjiabaobao_press,R.drawable.ico_tianjiabaobao_baomi_press};
		int[] normal = new int[]{R.drawable.ico_tianjiabaobao_girl_press,R.drawable.ico_tianjiabaobao_boy,R.drawable.ico_tianjiabaobao_baomi};
		// Each of the three tabs is restyled on every call, so the previous selection is cleared
		// without tracking it. The submit check then re-runs because gender has changed.
		for (int i=0;i<3;i++) {
			if(i == index){
				tabButtons[i].setBackgroundResource(press[i]);
				tabTextViews[i].setTextColor(getResources().getColor(R.color.color_14aadc));
			}else{
				tabButtons[i].setBackgroundResource(normal[i]);
				tabTextViews[i].setTextColor(getResources().getColor(R.color.color_9d9d9d));
			}
		}
		updateSubmitBtn();
	}
}
