/*
 * Provides a shared base for the app's screens. onCreate registers each instance with
 * ActivityStack and starts push handling. onResume and onPause report page analytics for every
 * subclass except HomeActivity; onResume also shows or hides the mini player and asks for any of
 * Constants.REQUIRED_PERMISSIONS not yet granted. The title-bar and back-button helpers look up
 * views by fixed ids such as classTitleTv, backLy and app_bar, so they depend on the subclass
 * layout containing those views. The loading dialog, mini player views and bomb-screen popup are
 * created lazily, kept in fields, and released by destroyViews, which onDestroy calls.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.response.dto.BombScreenDataModel;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayer;
import cn.bramevan.bramevan.transaction.notification.MusicNotification;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MiniPlayerImageView;
import cn.bramevan.bramevan.ui.view.action.ActionBarToast;
import cn.bramevan.bramevan.ui.view.dialog.Loading;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.ui.view.popupwindow.BombScreenPopupWindow;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.TMemoryCache;

import com.quavanex.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends Activity{

	/**
	 * Set to this in onCreate; showNetworkDialog and prompt pass it to the dialog helpers, so
	 * those must not run before onCreate.
	 */
	protected Context context;
	/**
	 * Found together with miniPlayerIv in showMiniPlayer; miniPlayerIv being null is what triggers
	 * a fresh lookup of both.
	 */
	public LinearLayout miniPlayerView;
	private MiniPlayerImageView miniPlayerIv;
	/**
	 * Holds the title view found by the last setTitle call; getTitleName reads it and returns null
	 * until setTitle has run.
	 */
	public TextView tmp;
	public Loading loading;
	/**
	 * Compared as a string with the model's screenOnwer in showBombScreen; with the default "0",
	 * only a screenOnwer of 0 lets the popup show.
	 */
	public String currentType = "0";
	public BombScreenPopupWindow bombScreenPopupWindow;
	private RelativeLayout titleRl;
	/**
	 * Lets onResume send the permission request once per instance; on later resumes it goes to
	 * FileUtils.createSDDir even if permissions are still missing.
	 */
	private boolean isBoolean = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// prompt relies on this registry to finish every open screen, and onDestroy removes the
		// entry again.
		ActivityStack.getInstance().addActivity(this);
		context = this;
		PushAgent.getInstance(context).onAppStart();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Each inflated view gets the Calligraphy-wrapped context, so font handling applies to all
		// subclasses without further code.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onResume() {
		super.onResume();

		// HomeActivity is skipped here and in onPause with the same check, so page start and end
		// calls stay paired for the other screens.
		if (!getClass().equals(HomeActivity.class)) {
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
		}

		ActionBarToast.makeText().cancelAllCroutons();

		// Utils.isShowMiniPlayer decides per activity class whether this screen carries the mini
		// player.
		if (Utils.isShowMiniPlayer(context.getClass())) {
			showMiniPlayer();
		} else {
			hideMiniPlayer();
		}
		SoftReference<Activity> activity = new SoftReference<Activity>(
				BaseActivity.this);
		// The notification is told about this activity on every resume, so it targets whichever
		// screen came to the front last.
		MusicNotification.getInstance(BaseActivity.this)
				.onUpdateIntentActivity(activity.get());

		//动态权限
		String[] tmpList = selfPermissionGranted(Constants.REQUIRED_PERMISSIONS);
		// Request code 0 marks this first request; onRequestPermissionsResult checks for it before
		// asking a second time.
		if (tmpList.length != 0 && isBoolean) {
			ActivityCompat.requestPermissions(this, tmpList, 0);
			isBoolean = false;
		} else {
			FileUtils.createSDDir();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ArrayList<String> remainPermissionList = new ArrayList<>();
		// grantResults and permissions are parallel arrays, so index i refers to the same
		// permission in both. Every denied permission is requested again with request code 1. Each
		// later result runs this loop again, but only the first result asks again.
		for (int i=0; i<grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				remainPermissionList.add(permissions[i]);
			}
		}
		if (!remainPermissionList.isEmpty() && requestCode == 0) {
			ActivityCompat.requestPermissions(this,
					remainPermissionList.toArray(new String[remainPermissionList.size()]), 1);
		}
	}

	/**
	 * 有哪些权限未取得
	 * @param permissions
	 * @return 未授权的权限
     */
	public String[] selfPermissionGranted(String... permissions) {
		// For Android < Android M, self permissions are always granted.
		int targetSDKVersion = 0;
		// If the package lookup fails, targetSDKVersion stays 0, so on M or later the
		// PermissionChecker branch below is used.
		try {
			final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			targetSDKVersion = info.applicationInfo.targetSdkVersion;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d("MainActivity", "targetSdkVersion:" + targetSDKVersion);
		List<String> tmpList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (targetSDKVersion >= Build.VERSION_CODES.M) {
				// targetSDKVersion >= Android M, we can
				// use Context#checkSelfPermission
				for (String permission : permissions) {
					if (checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED) {
						tmpList.add(permission);
					}
				}
			} else {
				// targetSDKVersion < Android M, we have to use PermissionChecker
				for (String permission : permissions) {
					if (PermissionChecker.checkSelfPermission(this, permission)!= PackageManager.PERMISSION_GRANTED) {
						tmpList.add(permission);
					}
				}
			}
		}
		// The missing permissions come back in input order; a zero-length array means nothing is
		// missing, which onResume treats as done.
		return tmpList.toArray(new String[tmpList.size()]);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (!getClass().equals(HomeActivity.class)) {
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
		}
		// Stores the pause moment as the decimal string of System.currentTimeMillis under
		// "pause_time" in the shared memory cache.
		TMemoryCache.getInstance().put("pause_time", System.currentTimeMillis() + "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Asks HttpEngine to cancel requests associated with this activity once the screen is no
		// longer visible.
		HttpEngine.getInstance().cancelRequest(this);

		Runtime.getRuntime().gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		destroyViews();
		// Runs after destroyViews so the views and popups are released before the entry leaves
		// ActivityStack.
		ActivityStack.getInstance().finishActivity(this);
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
		// 首次获得焦点时记录内容区域的高度
		if (((AppApplication)getApplicationContext()).rectHight == 0) {
			Rect rect = new Rect();     
			Window window = getWindow();
			window.findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(rect);
			((AppApplication)getApplicationContext()).rectHight = rect.height();
		}
    }
	
	/**
	 * Subclasses may override this; onDestroy calls it after super.onDestroy.
	 */
	protected void destroyViews() {
		if (miniPlayerView != null)
			miniPlayerView.setOnClickListener(null);

		if (bombScreenPopupWindow != null && bombScreenPopupWindow.isShowing())
			bombScreenPopupWindow.dismiss();

		if (loading != null) {
			if (loading.isShowing())
				loading.stop();
		}
		
		if (miniPlayerIv != null) {
			miniPlayerIv.stopAnime();
			// Clearing the field makes a later showMiniPlayer call look both views up again.
			miniPlayerIv = null;
		}
	}
		
	public void showMiniPlayer() {
		if (miniPlayerIv == null) {
			miniPlayerView = (LinearLayout) findViewById(R.id.miniPlayerView);
			miniPlayerIv = (MiniPlayerImageView) findViewById(R.id.miniPlayerIv);
		}
			
		// If the layout has no miniPlayerIv, nothing is shown; otherwise the MiniPlayer singleton
		// is rebound to this screen's views.
		if (miniPlayerIv != null) {
			miniPlayerView.setVisibility(View.VISIBLE);
			SoftReference<Context> activity = new SoftReference<Context>(
					BaseActivity.this);
			MiniPlayer.getInstance().initPlayer(activity.get(), miniPlayerView,
					miniPlayerIv);
		}
		Trace.i("-------------+++", "-----onClick-------------------------"
				+ this);
	}

	// 迷你播放器布局隐藏
	public void hideMiniPlayer() {
		// Acts only after showMiniPlayer has found the views; before that the call does nothing.
		if (miniPlayerIv != null) {
			miniPlayerIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题
	 * @param title   标题的文字
	 */
	public void setTitle(String title) {
		// A null color leaves the title's current text color unchanged.
		setTitle(title, null);
	}

	/**
	 * 设置标题
	 * @param title   标题的文字
	 * @param color   标题的颜色
	 */
	public void setTitle(String title, String color) {
		tmp = (TextView) findViewById(R.id.classTitleTv);
		if (tmp != null && color != null) {
			// Color.parseColor accepts forms such as "#F37200" and throws IllegalArgumentException
			// for text it cannot parse.
			tmp.setTextColor(Color.parseColor(color));
		}
		if (tmp != null) {
			tmp.setVisibility(View.VISIBLE);
			tmp.setText(title);
		}
	}

	// 获取标题
	public String getTitleName() {
		if (tmp != null) {
			return tmp.getText().toString();
		}
		return null;
	}

	// 显示Toast提示
	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	// 显示加载中
	public void showLoading() {
		// The dialog is reused once created, so the touch-outside setting only takes effect when a
		// new dialog is built.
		if (loading == null) {
			loading = Loading.createLoadingDialog(this, true);
		}
		loading.show();
	}

	public void showLoading(boolean isCanceledOnTouchOutside) {
		if (loading == null) {
			loading = Loading.createLoadingDialog(this, isCanceledOnTouchOutside);
		}
		loading.show();
	}

	// 隐藏加载中
	public void hideLoading() {
		// Dropping the reference means the next showLoading builds a new dialog with its own
		// cancel setting.
		if (loading != null) {
			loading.stop();
			loading = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 无网络时弹出提示框
	public void showNetworkDialog() {
		// The dialog appears only when no network is available; both buttons have no extra action
		// here.
		if (!Utils.isNetworkAvailable(this)) {
			UBDialogWarpper.noNetwork(context, new UBDialogHelper.OnDialogListener() {
				@Override
				public void dialogPositiveListener(DialogInterface dialog, int which) {
				}

				@Override
				public void dialogNegativeListener(DialogInterface dialog, int which) {
				}
			});
		}
	}

	// 搜索按钮
	public void showSearch(final int type) {
		LinearLayout searchTv = (LinearLayout) findViewById(R.id.searchView);
		startSearch(searchTv, type);
	}

	/**
	 * The type is passed to SearchActivity as the string extra "type", so 2 arrives as "2".
	 */
	public void startSearch(View searchTv, final int type) {
		searchTv.setVisibility(View.VISIBLE);
		searchTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("type", type + "");
				BaseActivity.this.showActivity(BaseActivity.this, SearchActivity.class, bundle);
			}
		});
	}

	/**
	 * 显示带文字的回退按钮
	 * @param text 按钮上的提示文字
	 */
	public void showBackTextButtons(String text) {
	    View viewLy = findViewById(R.id.backLy);
	    viewLy.setVisibility(View.VISIBLE);
	    CustomTextView view = (CustomTextView) findViewById(R.id.backIvTv);
	    view.setText(text);
	    // Swaps the arrow image for the text label; both back variants route clicks to
	    // onBackButtonPressed.
	    findViewById(R.id.backIv).setVisibility(View.GONE);
	    view.setVisibility(View.VISIBLE);
	    viewLy.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            onBackButtonPressed();
	        }
	    });
	}

	// 显示回退按钮
	public void showBackButton() {
		showBackButton(-1);
	}

	// 显示回退按钮，id不为-1时设置其背景图
	public void showBackButton(int id) {
		ImageView view = (ImageView) findViewById(R.id.backIv);
		LinearLayout viewLy = (LinearLayout) findViewById(R.id.backLy);
		// -1 keeps the background from the layout; any other value is used as a drawable resource
		// id.
		if (-1 != id) {
			view.setBackgroundResource(id);
		}
		viewLy.setVisibility(View.VISIBLE);
		viewLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackButtonPressed();
			}
		});
	}

	// 回退：隐藏软键盘并关闭页面
	protected void onBackButtonPressed() {
	    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The keyboard is hidden with the decor view's window token before finishing, so it does
	    // not stay open over the previous screen.
	    imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
	    finish();
	}

	// 显示文字回退按钮
	public void showBackTextViw(String text) {
		CustomTextView view = (CustomTextView) findViewById(R.id.backTv);
		view.setVisibility(View.VISIBLE);
		view.setText(text);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackButtonPressed();
			}
		});
	}

	// 当前页面标题下面的线
	public void goneLine() {
		TextView titleLine = (TextView) findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
	}

	public void setTitleBgTransparentColor() {
		if (titleRl == null) {
			titleRl = (RelativeLayout) findViewById(R.id.app_bar);
		}
	}
	//标题背景色为全透明
	public void setTitleBgTransparent() {
		// titleRl is looked up once and then shared by all the title-background setters.
		if (titleRl == null) {
			titleRl = (RelativeLayout) findViewById(R.id.app_bar);
		}
		// "#00000000" has alpha 0 in ARGB, so the bar becomes fully transparent.
		titleRl.setBackgroundColor(Color.parseColor("#00000000"));
	}

	// 橙色背景
	public void setTitleBgOrenge() {
		if (titleRl == null) {
			titleRl = (RelativeLayout) findViewById(R.id.app_bar);
		}
		titleRl.setBackgroundColor(Color.parseColor("#F37200"));
	}

	// 背景色
	public void setTitleBg(String color) {
		if (titleRl == null) {
			titleRl = (RelativeLayout) findViewById(R.id.app_bar);
		}
		titleRl.setBackgroundColor(Color.parseColor(color));
	}

	// ---------------------Activity的跳转----------------------------------//
	public void showActivity(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		// FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity's onUserLeaveHint from firing
		// for this launch.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	public void showActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	public void showActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		activity.startActivityForResult(intent, requestCode);
	}

	public void showActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		activity.startActivityForResult(intent, requestCode);
	}

	public void showActivityResult(Activity activity, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setResult takes a result code, so the requestCode argument reaches the caller's
		// onActivityResult as resultCode, together with the bundle.
		activity.setResult(requestCode, intent);
	}
	// ---------------------Activity的跳转----------------------------------//

	/**
	 * 站内弹屏
	 * 
	 * @param bombScreenDataModel
	 * @param rl
	 */
	public void showBombScreen(BombScreenDataModel bombScreenDataModel, View rl) {
		// The popup is built once from the first model; later calls pass their model through
		// setData instead.
		if (bombScreenPopupWindow == null) {
			bombScreenPopupWindow = new BombScreenPopupWindow(this,
					R.id.layout, bombScreenDataModel,
					"\u7ad9\u5185\u5f39\u5c4f");
		}

		// With screenOnwer 1 and currentType "0" nothing happens; on a match, "bomb_show" is
		// recorded in TCache before the popup is shown.
		if (Integer.toString(bombScreenDataModel.screenOnwer).equals(currentType)) {
			if (!bombScreenPopupWindow.isShowing()) {
				TCache.getInstance().put("bomb_show", "show");
				bombScreenPopupWindow.setData(bombScreenDataModel);
				bombScreenPopupWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}
	public boolean check() {
		boolean flag = false;
		// On API 23 and later, the prompt is shown and true returned when
		// shouldShowRequestPermissionRationale is false for any required permission and
		// createffSDDir returns true.
		if (Build.VERSION.SDK_INT >= 23) {
			boolean mRet = false;
			for (String permission : Constants.REQUIRED_PERMISSIONS) {
				if (!shouldShowRequestPermissionRationale(permission)) {
					mRet = true;
				}
			}
			if (mRet && createffSDDir()) {
				prompt();
				flag = true;
			}
		}
		return flag;
	}

	// 试建临时目录，能创建则删除并返回false
	private boolean createffSDDir() {
		// A timestamped name under the bramevan folder makes the test directory new on each call;
		// it is created, then deleted at once, and true is returned when it already exists or
		// mkdirs fails.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/bramevan/"
				+ System.currentTimeMillis());
		if (!file.exists() && file.mkdirs()) {
			file.delete();
			return false;
		}
		return true;
	}

	private void prompt() {
		// Both buttons finish every activity in ActivityStack and end the process; the negative
		// one first opens this app's details page in system settings.
		UBDialogWarpper.prompt(context, new UBDialogHelper.OnDialogListener() {
			@Override
			public void dialogPositiveListener(DialogInterface dialog, int which) {
				ActivityStack.getInstance().finishAllActivity();
				System.exit(0);
			}

			@Override
			public void dialogNegativeListener(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.parse("package:" + getPackageName());
				intent.setData(uri);
				startActivity(intent);
				ActivityStack.getInstance().finishAllActivity();
				System.exit(0);

			}
		});
	}
}
