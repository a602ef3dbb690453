/*
 * Runs the launch splash screen and then hands off to the guide, baby-info or home screen.
 * onCreate finishes at once unless this activity is the task root and check() is false. Otherwise
 * it saves the intent's scheme data, starts push setup, and calls initWidget, which posts delayed
 * messages to handler. Those messages re-fetch splash data, show the cached splash image for 2.2 s
 * or move on, and poll for the push registration id. requestStartImages stores each server splash
 * model through SplashScreenHelper. What shows is whatever model that helper holds when the 1.5 s
 * message fires; goNextActivity picks the next screen from the app version and user status.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.Manifest;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.SplashScreenModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.transaction.event.BannerReloadEvent;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoActivity;
import cn.bramevan.bramevan.util.SchemeDataHelper;
import cn.bramevan.bramevan.util.ShortcutBadger;
import cn.bramevan.bramevan.util.SplashScreenHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.quavanex.utils.PreferenceHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.io.File;

public class StartActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes read by handler below; each is posted with a delay from initWidget, initPush,
	 * startTimer or showSplashImages.
	 */
	private static final int MSG_SHOW_NET_DEFAULT_IMG = 1;
	private static final int MSG_SHOW_NET_START_IMG = 2;
	private static final int MSG_PUSH = 3;
	private static final int MSG_SHOW_NET_DEFAULT_IMG_DO = 4;
	private static final int MSG_SHOW_NET_DEFAULT_IMG_DOTW = 5;
	private SurfaceView surfaceView;
	private MediaPlayer player;
	private SurfaceHolder surfaceHolder;
	private ImageView imageView;
	private ImageView logoIv;
	private TextView jumpBtn;

	private PushAgent mPushAgent;
	/**
	 * Set in onStop. When true, onResume fetches splash data again and release leaves the player
	 * alone.
	 */
	private boolean isPressHomeKey;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		StatisticsHelper.event(this,"user_start");
		// A second launch over an existing task closes this copy instead of running the splash
		// flow again.
		if (!isTaskRoot()) {
			finish();
		} else if (!check()) {
			// Stores the launch time in milliseconds as a string so other code can read it from
			// TCache under this key.
			TCache.getInstance().put("start_app_current_time", "" + System.currentTimeMillis());
			initPush();
			SchemeDataHelper.saveSchemeData(getIntent());
			initWidget();
			ShortcutBadger.removeCount(this);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		if (isPressHomeKey) {
			requestStartImages();
		}
	}

	@Override protected void onStop() {
		super.onStop();
		// Leaving the screen always finishes it, so the splash never comes back from the
		// background.
		isPressHomeKey = true;
		release();
		finish();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Drops every pending message so a delayed request or navigation cannot run after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		release();
	}

	private void release() {
		// Stops and frees the player only while isPressHomeKey is false; nulling it makes a second
		// call do nothing.
		if (player != null && !isPressHomeKey) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	public void initWidget() {
		jumpBtn = (TextView) findViewById(R.id.btn_jump);
		jumpBtn.setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.iv_splash);
		imageView.setOnClickListener(this);
		logoIv = (ImageView) findViewById(R.id.logoIv);
		// The logo drawable depends on the distribution channel string returned by
		// Utils.getChannel.
		if ("huawei_14".equals(Utils.getChannel(context))) {
			logoIv.setBackgroundResource(R.drawable.pic_splash_logo_hw);
		} else {
			logoIv.setBackgroundResource(R.drawable.pic_splash_logo);
		}
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		EventBus.getDefault().post(new BannerReloadEvent()); //广告刷新

		RequestHelper.requestCollectionList(context, true);

		MobclickAgent.enableEncrypt(true); //友盟

		//发送日志
		RequestHelper.postActRecord(this);

		 // Both messages fire after 1.5 s: the first only refetches splash data, the second
		 // fetches again and then decides between the splash image and the next screen.
		 handler.sendEmptyMessageDelayed(MSG_SHOW_NET_DEFAULT_IMG, 1500);
		 handler.sendEmptyMessageDelayed(MSG_SHOW_NET_DEFAULT_IMG_DO, 1500);

		// Starts a fetch right away, so the model may already be stored when the 1.5 s check runs.
		requestStartImages();
	}

	private void initPush() {
		mPushAgent = PushAgent.getInstance(context);
		 if(mPushAgent.isEnabled()){
			 mPushAgent.enable();
		 }
		mPushAgent.setPushIntentServiceClass(null);
		UmengRegistrar.getRegistrationId(context);
		Trace.e("mTag", "device_token:" + Utils.getDeviceInfod(this));
		Trace.e("mTags", "device_token:mac" + Utils.getMac(this));
		// Starts polling for the push registration id; see MSG_PUSH in handler.
		handler.sendEmptyMessageDelayed(MSG_PUSH, 100);
	}

	/**
	 * Puts back the default splash picture, makes it not clickable and schedules another splash
	 * fetch in 1.5 s.
	 */
	private void startTimer() {
		imageView.setClickable(false);
		imageView.setEnabled(false);
		imageView.setBackgroundResource(R.drawable.pic_splash_picture);
		handler.sendEmptyMessageDelayed(MSG_SHOW_NET_DEFAULT_IMG, 1500);
	}

	private void showSplashImages() {
		SplashScreenHelper helper = SplashScreenHelper.getInstance(context);
		// The image shows only when the helper allows it and Utils.editFirst agrees; otherwise
		// navigation happens at once.
		if (helper.isShouldShow() && Utils.editFirst(context)) {
			imageView.setClickable(true);
			imageView.setEnabled(true);
			surfaceView.setVisibility(View.GONE);
			jumpBtn.setVisibility(View.VISIBLE);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			File file = new File(SplashScreenHelper.getSplashScreenLocalPath(StartActivity.this));
			imageView.setImageURI(Uri.fromFile(file));
			// Counts this showing, then schedules automatic navigation in 2.2 s unless a tap or
			// skip gets there first.
			helper.increaseAlreadyShowCount();
			handler.sendEmptyMessageDelayed(MSG_SHOW_NET_START_IMG, 2200);
		} else {
			goNextActivity();
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_splash:
				// A tap on the splash image navigates only when a primary baby exists, and it
				// leaves a marker in TCache first.
				if (UserManager.getInstance().findPrimaryBaby() != null) {
					TCache.getInstance().put("splash_screen_banner", "splash_screen_banner");
					goNextActivity();
				}
				break;
			case R.id.btn_jump:
				StatisticsHelper.event(context,"jumpbtn_click");
				StatisticsHelper.onClickEvent(5);
				goNextActivity();
				break;
		}
	}

	private void goNextActivity() {
		// Cancels the pending automatic navigation so a tap or skip does not open the next screen
		// twice.
		handler.removeMessages(MSG_SHOW_NET_START_IMG);
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		// isShowIntro writes the current version as it checks it, so the guide shows once per
		// installed version.
		boolean isShowIntro = isShowIntro();
		if (isShowIntro) {
			showActivity(context, GuideActivity.class);
		} else if (userInfo.getStatus() == UserStatus.Login) {
			if (UserManager.getInstance().findPrimaryBaby() == null) {
				showActivity(context, BabyInfoActivity.class);
			} else {
				showActivity(context, HomeActivity.class);
			}
		} else if (userInfo.getStatus() == UserStatus.Init) {
			showActivity(context, BabyInfoActivity.class);
		} else {
			showActivity(context, HomeActivity.class);
		}
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	Handler handler = new Handler() {
		// Counts down from 5, decremented before the test. With the id still empty the poll runs
		// at most five times, 100 ms apart, and the counter is never reset.
		static final int MAX_RETRY = 5;
		int retryCounter = MAX_RETRY;

		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SHOW_NET_DEFAULT_IMG: {
					requestStartImages();
					break;
				}
				case MSG_SHOW_NET_START_IMG: {
					goNextActivity();
					break;
				}
				case MSG_PUSH: {
					if (TextUtils.isEmpty(UmengRegistrar.getRegistrationId(AppApplication.getInstance()))) {
						if (--retryCounter <= 0) {
							Trace.d("reach the max retry count,so stop fetch umeng registration id.");
							break;
						}
						handler.sendEmptyMessageDelayed(MSG_PUSH, 100);
					} else {
						// Once a registration id exists, bind the device alias and ask the server
						// for push settings.
						addAliasTask();
						RequestHelper.requestPushInfo(AppApplication.getInstance(), true);
					}
					break;
				}
				case MSG_SHOW_NET_DEFAULT_IMG_DO: //启动页的广告显示
				{
					requestStartImages();
					showSplashView();
					break;
				}

			}
		}
	};

	/**
	 * Toggles only clickability and enabled state of the splash image, not its content.
	 */
	private void showSplashDefaultView(boolean visible) {
		imageView.setClickable(visible);
		imageView.setEnabled(visible);
	}

	private void showSplashView() {
		SplashScreenModel local_model = SplashScreenHelper.getInstance(context).getModel();
		// A cached model means a splash image may be shown; with none the user moves on at once.
		if (local_model != null) {
			showSplashImages();
		} else {
			goNextActivity();
		}
	}

	/**
	 * Stores the server model when nothing is cached; otherwise replaces the cache only when the
	 * ids differ, e.g. remote 13 vs local 12 replaces it, while 12 vs 12 keeps it.
	 */
	private void persistSplashData(SplashScreenModel remote_model) {
		SplashScreenModel local_model = SplashScreenHelper.getInstance(context).getModel();
		Trace.e("------------------","---------------startingimages--------------------------4");
		if (local_model == null) {
			SplashScreenHelper.getInstance(context).setModel(remote_model);
			Trace.e("------------------","---------------startingimages--------------------------2");
			return;
		}
		if (remote_model != null && local_model != null) {
			Trace.e("------------------","---------------startingimages--------------------------7----"+remote_model.getId()+"-----------"+local_model.getId());
			// Concatenation with "" turns both ids into strings before they are compared.
			if ((!TextUtils.equals("" + remote_model.getId(), "" + local_model.getId()))) {
				SplashScreenHelper.getInstance(context).setModel(remote_model);
				Trace.e("------------------","---------------startingimages--------------------------3");
			}
		}
	}

	private void requestStartImages() {
		// The fetch runs only when the returned array of ungranted permissions is empty, i.e.
		// READ_PHONE_STATE is granted.
		String[] unGrantedPermissions = selfPermissionGranted(Manifest.permission.READ_PHONE_STATE);
		if (unGrantedPermissions.length <= 0) {
			HttpEngine.get("/startingimages.htm")
					.setTag(this)
					.execute(new IHttpBusinessDataCallback<ResponseModel<SplashScreenModel>>() {
						@Override public void onSuccess(int httpStatusCode,
								IHttpResponseBusinessData<ResponseModel<SplashScreenModel>> responseData) {
							Trace.e("------------------","---------------startingimages--------------------------");
							SplashScreenModel model = responseData.businessData().getEntity();
							if (model != null) {
								Trace.e("------------------","---------------startingimages--------------------------5");
								persistSplashData(model);
							} else {
								// The server sent no splash entity, so the cached one is cleared
								// and later launches skip the image.
								SplashScreenHelper.getInstance(context).clear();
								Trace.e("------------------","---------------startingimages--------------------------6");
							}
						}

						// Failure is only logged; the cached model stays as it was.
						@Override public void onFailure(int httpStatusCode, String errorMsg) {
							Trace.e("requestStartImagesFailure", "--------" + httpStatusCode + "-------responseString: "+errorMsg);
						}
					});
		}
	}

	private void addAliasTask() {
		// Uses the user id as the alias under the alias type IMEI.
		new AddAliasTask(Utils.getUid(this),"IMEI").execute();
	}
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		String alias;
		String aliasType;
		public AddAliasTask(String aliasString, String AliasType) {
			alias = aliasString;
			aliasType = AliasType;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Removes the alias before adding it so the binding is refreshed. Any exception leaves
			// the result false, and onPostExecute ignores it.
			Boolean isDone = false;
			try {
				mPushAgent.removeAlias(alias,aliasType);
				isDone = mPushAgent.addAlias(alias,aliasType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isDone;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

	private boolean isShowIntro() {
		String savedVersion = PreferenceHelper.readString(getApplicationContext(), "preference_version", "version_name", null);
		// A missing saved version (first run) or a different one counts as new: store the current
		// version name and show the guide.
		if (savedVersion == null || !savedVersion.equals(Utils.getVersionName(getApplicationContext()))) {
			PreferenceHelper.write(getApplicationContext(), "preference_version", "version_name", Utils.getVersionName(getApplicationContext()));
			return true;
		}
		return false;
	}
}
