/*
 * Screen for editing the baby's nickname, sex and birthday, and for picking a header photo. On a
 * confirmed save this screen writes only to the User cache, through updateBabyInfoCache. On the
 * next open, each field whose cached value differs from the stored value is shown from the cache
 * with its restart label visible. Save first checks the nickname length, then compares the form
 * with the cache, and asks for confirmation only when something differs. Photos from the camera or
 * the gallery are passed by file path to ClipPictureActivity for cropping.
 */
package cn.bramevan.bramevan.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.activities.account.ClipPictureActivity;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.ui.view.dialog.UpdateUserInfoDialog;
import cn.bramevan.bramevan.ui.view.dialog.WithoutDialog;
import cn.bramevan.bramevan.ui.view.popupwindow.DatePickerPopupWindow;
import cn.bramevan.bramevan.ui.view.popupwindow.HeaderPopupWindow;
import cn.bramevan.bramevan.ui.view.popupwindow.SexPopupWindow;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Statistics;

import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 宝宝个人信息
 */
public class BabyInfoUpdateActivity extends  BaseActivity implements View.OnClickListener{
	
	private RoundedImageView headerIv;
	private RelativeLayout rl_header,rl_nick,rl_sex,rl_birthday;
	private ImageView backIv;
	private EditText nickEdit;
	private TextView submitTv,sexTv,babyBirthdayTv;
	private WithoutDialog dialog;
	/**
	 * Labels made visible by initView when the matching cached value differs from the stored one,
	 * marking an edit that is still pending.
	 */
	private TextView restart_tv1,restart_tv2,restart_tv3;//设置界面上方未生效文字

	/** 拍照 */
	public static final int TAKE_PHOTO=1;
	/** 相册选取照片 */
	public static final int RESULT_LOAD_IMAGE=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_info_update);
		// initWidget must run first because initView writes into the views it looks up.
		initWidget();
		initView();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("修改宝宝信息");
		MobclickAgent.onResume(this);
		// Reloaded on every resume so that a header written while another activity was in front
		// appears on return; with no file the default image is used.
		showPhoto();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("修改宝宝信息"); 
	    MobclickAgent.onPause(this);
	}
	
	private void showPhoto(){
		File file = new File("/data/data/cn.bramevan.bramevan/files/header.jpg");
		if(file.exists()) {
			headerIv.setImageURI(Uri.fromFile(file));
		} else {
			headerIv.setImageResource(R.mipmap.photo_default);
		}
	}
	
	private void initWidget(){
		rl_header = (RelativeLayout)findViewById(R.id.rl_header);
		rl_header.setOnClickListener(this);
		rl_nick = (RelativeLayout)findViewById(R.id.rl_nick);
		rl_nick.setOnClickListener(this);
		rl_sex = (RelativeLayout)findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
		rl_birthday = (RelativeLayout)findViewById(R.id.rl_birthday);
		rl_birthday.setOnClickListener(this);
		nickEdit = (EditText)findViewById(R.id.nickEdit);
		sexTv = (TextView)findViewById(R.id.sexTv);
		babyBirthdayTv = (TextView)findViewById(R.id.babyBirthdayTv);
		headerIv = (RoundedImageView) findViewById(R.id.headerIv);
		backIv = (ImageView) findViewById(R.id.backIv);
		backIv.setOnClickListener(this);
		submitTv = (TextView) findViewById(R.id.submitTv);
		submitTv.setOnClickListener(this);
		restart_tv1 = (TextView) findViewById(R.id.restart_tv1);
		restart_tv2 = (TextView) findViewById(R.id.restart_tv2);
		restart_tv3 = (TextView) findViewById(R.id.restart_tv3);
	    // Offline, the network dialog shows briefly, but the form still loads.
	    showNetworkDialog();
	}
	
	/**
	 * Each of the three fields shows the cached value when its isUpdate check reports a pending
	 * edit, and the stored value otherwise.
	 */
	private void initView() {
		setTitle("更改宝宝信息");
		//昵称
		if(isUpdateNick()){
			nickEdit.setText(User.getBabyNickCache(this));
			restart_tv1.setVisibility(View.VISIBLE);
		}else {
			nickEdit.setText(User.getBabyNick(this));
		}
		//性别
		if(isUpdateSex()){
			sexTv.setText(User.getBabySexCache(this));
			restart_tv2.setVisibility(View.VISIBLE);
		}else {
			sexTv.setText(User.getBabySex(this));
		}
		//生日
		if(isUpdateBirth()){
			babyBirthdayTv.setText(User.getBabyBirthCache(this));
			restart_tv3.setVisibility(View.VISIBLE);
		}else {
			babyBirthdayTv.setText(User.getBabyBirth(this));
		}
		//光标在文字结尾
		Editable ea = nickEdit.getText();
		// Puts the cursor after the loaded nickname so typing appends to it.
		nickEdit.setSelection(ea.length());
		backIv.setVisibility(View.VISIBLE);
		dialog = new WithoutDialog(this,R.style.dialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		nickEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		submitTv.setVisibility(View.VISIBLE);
		submitTv.setText("保存");
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_header:
			final HeaderPopupWindow headerPopup = new HeaderPopupWindow(this);
			headerPopup.showAtLocation((View) this.findViewById(R.id.babyInfo_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			headerPopup.OnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_take_photo:
						//创建头像文件夹
						FileUtils.createSDDir(Constants.SDPATH);
						// The camera writes the full image to SDPATH header.jpg through
						// EXTRA_OUTPUT, after createSDDir has made the folder. onActivityResult
						// later uses this same path and not the returned intent.
						Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						//拍照保存头像
						takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.SDPATH+"header.jpg")));
						startActivityForResult(takePhotoIntent, TAKE_PHOTO); 
						headerPopup.dismiss();
						break;
					case R.id.btn_pick_photo:
						// Gallery picks come back as a content URI in the result intent, which
						// onActivityResult resolves to a file path.
						Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(pickPhotoIntent, RESULT_LOAD_IMAGE);
						headerPopup.dismiss();
						break;

					default:
						break;
					}
				}
			});
			break;
		case R.id.rl_nick:
			nickEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager)nickEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// This toggles rather than shows, so a second tap on the row hides an open keyboard.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.rl_sex:
			// The popup receives sexTv; whatever text ends up there is what isUpdateInfo compares
			// and what the save stores.
			SexPopupWindow sexMenu = new SexPopupWindow(this, sexTv);
			sexMenu.showAtLocation((View) this.findViewById(R.id.babyInfo_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			CloseKeyboard();
			break;
		case R.id.rl_birthday:
			DatePickerPopupWindow dataMenu = new DatePickerPopupWindow(this, babyBirthdayTv);
			dataMenu.showAtLocation((View) this.findViewById(R.id.babyInfo_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			CloseKeyboard();
			break;
		case R.id.backIv:
			CloseKeyboard();
			finish();
			break;
		case R.id.submitTv:
			// The nickname check runs before isUpdateInfo, so an invalid nick only shows a toast
			// and never reaches the confirm dialog; an unchanged form simply closes.
			if(requestNickName()){
				if(isUpdateInfo()){
					// This local dialog hides the WithoutDialog field inside this branch.
					final UpdateUserInfoDialog dialog = new UpdateUserInfoDialog(this,R.style.dialogStyle);
					dialog.show();
					dialog.OnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							switch(v.getId()){
							case R.id.btn_cancel:
								dialog.dismiss();
								break;
							case R.id.btn_submit:
								// The birthday text is parsed back with the yyyy年MM月dd日 pattern
								// into epoch milliseconds, and that one timestamp feeds both the
								// statistics and the cache.
								Date date = StringUtils.toDate(babyBirthdayTv.getText().toString(),new SimpleDateFormat("yyyy年MM月dd日"));
								statistics(date.getTime());//埋点
								//更新缓存
								User.updateBabyInfoCache(context,nickEdit.getText().toString(),sexTv.getText().toString(),date.getTime());
								dialog.dismiss();
								finish();
								CloseKeyboard();
								break;
							}
						}
					});
				}else {
					finish();
					CloseKeyboard();
				}
			}
			break;
		}
	}
	
	/**
	 * Sends one event per field that differs from the stored value, not the cached one, so an edit
	 * still pending from an earlier save counts again. Nick and sex compare case-sensitively here,
	 * unlike isUpdateInfo. Example: stored 1500000000000 against time 1500086400000 sends
	 * user_change_age.
	 */
	private void statistics(long time){
		//对宝宝信息进行修改时需要进行埋点
		String gender = User.getBabySex(this);
		if(!gender.equals(sexTv.getText().toString())){
			Statistics.event(this, "user_change_gender", null);
		}
	    String nick = User.getBabyNick(this);
	    if(!nick.equals(nickEdit.getText().toString())){
	    	Statistics.event(this, "user_change_nick", null);
		}
		long age = User.getBabyBirthTimestamp(this);
		if(age != time){
			Statistics.event(this, "user_change_age", null);
		}
	}
	
	/**
	 * Empty or longer than 10 units shows a toast and returns false. As in BabyInfoActivity's
	 * filter, an ASCII char weighs 1 and any other 2, so 5 Chinese characters or 10 Latin letters.
	 */
	private boolean requestNickName(){
		// Example: "宝宝" plus seven letters becomes 4 + 7 = 11 characters after the replacement and
		// is rejected; "宝宝" plus six letters gives 10 and passes.
		boolean result = false;
		if(TextUtils.isEmpty(nickEdit.getText())){
			showToast("亲,昵称不能为空!");
		}else if(nickEdit.getText().toString().replaceAll("[^\\x00-\\x7f]", "aa").length() > 10){
			showToast("亲,昵称过长!");
		}else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns false only when nick and sex equal the cached ones (ignoring case) and the parsed
	 * birthday equals the cached timestamp exactly. Because the comparison is against the cache,
	 * returning a field to its stored value while a different edit is pending still counts as a
	 * change.
	 */
	private boolean isUpdateInfo(){
		boolean result = true;
		if(nickEdit.getText().toString().equalsIgnoreCase(User.getBabyNickCache(this))
				&& sexTv.getText().toString().equalsIgnoreCase(User.getBabySexCache(this))){
			Date date = StringUtils.toDate(babyBirthdayTv.getText().toString(),new SimpleDateFormat("yyyy年MM月dd日"));
			if(date.getTime() == User.getBabyBirthTimestampCache(this)){
				result = false;
			}
		} 
		return result;
	}
	
	/**
	 * True only when a non-empty cached nick exists and differs, ignoring case, from the stored
	 * one; isUpdateSex applies the same rule to sex.
	 */
	private boolean isUpdateNick(){
		if(!TextUtils.isEmpty(User.getBabyNickCache(this)) && !User.getBabyNick(this).equalsIgnoreCase(User.getBabyNickCache(this))){
			return true;
		}
		return false;
	}
	
	private boolean isUpdateSex(){
		if(!TextUtils.isEmpty(User.getBabySexCache(this)) && !User.getBabySex(this).equalsIgnoreCase(User.getBabySexCache(this))){
			return true;
		}
		return false;
	}
	
	private boolean isUpdateBirth(){
		// A cached timestamp of 0 is taken to mean no pending birthday edit.
		if(0 != User.getBabyBirthTimestampCache(this) && User.getBabyBirthTimestamp(this) != User.getBabyBirthTimestampCache(this)){
			return true;
		}
		return false;
	}
	
	/**
	 * Uses the decor view's window token, so it hides the keyboard whether or not any view has
	 * focus, unlike BaseActivity.hideKeyboard.
	 */
	private void CloseKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		   if(imm !=null){
		    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		   }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed camera and gallery results are ignored.
		if(resultCode == RESULT_OK ){
			switch(requestCode){
			case TAKE_PHOTO:
				// With EXTRA_OUTPUT set, the photo is at the fixed path, so that path is handed to
				// ClipPictureActivity.
				Bundle takePhotoBundle = new Bundle();
				takePhotoBundle.putString("headerPath",Constants.SDPATH+"header.jpg");
				showActivity(this, ClipPictureActivity.class, takePhotoBundle);
				break;
			case RESULT_LOAD_IMAGE:
				if(data != null){
					Uri selectedImage = data.getData();
					String picturePath = FileUtils.getPickImagePath(this, selectedImage);
					// A URI that cannot be resolved to a path leaves the header unchanged.
					if(picturePath == null){
						break;
					}
					Bundle pickPhotoBundle = new Bundle();
					pickPhotoBundle.putString("headerPath", picturePath);
					showActivity(this, ClipPictureActivity.class, pickPhotoBundle);
				}
				break;
			}
		}
		
	}
	
}
