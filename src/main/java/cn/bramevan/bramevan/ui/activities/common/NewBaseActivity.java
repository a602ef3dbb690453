/*
 * Base activity that adds shared lifecycle behaviour to each screen: it registers with the
 * activity stack on create and leaves it on destroy, and it wraps the context with Calligraphy. It
 * times analytics pages in onResume and onPause for every class except HomeActivity, requests
 * missing runtime permissions, shows or hides the mini player, and cancels this activity's tagged
 * HTTP requests on stop. It also offers title-bar, back-button, loading-dialog and navigation
 * helpers that look up views by fixed IDs. Subclasses must call setContentView with a layout
 * holding those IDs before using the helpers. The loading dialog and the mini-player views are
 * cached in fields and released by hideLoading and destroyViews.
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
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayer;
import cn.bramevan.bramevan.transaction.notification.MusicNotification;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MiniPlayerImageView;
import cn.bramevan.bramevan.ui.view.action.ActionBarToast;
import cn.bramevan.bramevan.ui.view.dialog.Loading;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TMemoryCache;

import com.quavanex.utils.ActivityStack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class NewBaseActivity extends FragmentActivity {
    /**
     * Set to this in onCreate and read later by onResume and showNetworkDialog, so it is null
     * before onCreate runs.
     */
    protected Context context;

    /**
     * Found and cached by showMiniPlayer on the first lookup that succeeds; destroyViews stops its
     * animation and clears it.
     */
    private MiniPlayerImageView miniPlayerIv;
    private LinearLayout miniPlayerView;

    /**
     * Looked up lazily by the title background setters and reused after that.
     */
    private RelativeLayout titleRl;
    /**
     * Created lazily by showLoading and dropped by hideLoading; the cancelable flag is fixed when
     * the dialog is created, so a later showLoading(false) reuses a dialog that was built
     * cancelable.
     */
    public Loading loading;

    /**
     * Holds the title view found by the last setTitle call; getTitleName returns null until
     * setTitle has run and found that view.
     */
    public TextView tmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The matching finishActivity call in onDestroy removes this instance from the stack
        // again.
        ActivityStack.getInstance().addActivity(this);

        context = this;

        PushAgent.getInstance(context).onAppStart();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        // HomeActivity is left out here and in onPause alike, so the onPageStart and onPageEnd
        // calls stay paired.
        if (!this.getClass().equals(HomeActivity.class)) {
            MobclickAgent.onPageStart(this.getClass().getName());
            MobclickAgent.onResume(this);
        }

        // Clears crouton toasts that are still queued from the previous screen.
        ActionBarToast.makeText().cancelAllCroutons();

        // The choice is made per activity class on every resume, so the mini player follows
        // changes made while this screen was paused.
        if (Utils.isShowMiniPlayer(context.getClass())) {
            showMiniPlayer();
        } else {
            hideMiniPlayer();
        }

        MusicNotification.getInstance(this).onUpdateIntentActivity(this);

        // This runs on every resume; below API 23 selfPermissionGranted returns an empty array, so
        // only the SD directory is created.
        String[] permissions = this.selfPermissionGranted(Constants.REQUIRED_PERMISSIONS);
        // 有未授予的权限则申请，否则创建SD卡目录
        if (permissions.length != 0) {
            ActivityCompat.requestPermissions(this, permissions, 0);
        } else {
           FileUtils.createSDDir();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list collects denied permissions; grantResults[i] belongs to permissions[i]. An
        // empty result array, as from an interrupted request, leaves the list empty, so nothing is
        // asked again.
        List<String> grantList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                grantList.add(permissions[i]);
            }
        }
        if (!grantList.isEmpty() && requestCode == 0) {
            // Denied permissions are requested again once with code 1; that answer comes back
            // through this method too and is not requested again.
            ActivityCompat.requestPermissions(this, grantList.toArray(new String[grantList.size()]), 1);
        }
    }

    /**
     * Returns the requested permissions that are not yet granted, and always an empty array below
     * API 23. If the package lookup fails, targetSdkVersion stays 0 and the PermissionChecker
     * branch is used.
     */
    public String[] selfPermissionGranted(String... permissions) {
        int targetSdkVersion = 0;

        try {
            final PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("MainActivity", "targetSdkVersion:" + targetSdkVersion);

        List<String> grantList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        grantList.add(permission);
                    }
                }
            } else {
                for (String permission : permissions) {
                    if (PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                        grantList.add(permission);
                    }
                }
            }
        }
        return grantList.toArray(new String[grantList.size()]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!this.getClass().equals(HomeActivity.class)) {
            MobclickAgent.onPageEnd(this.getClass().getName());
            MobclickAgent.onPause(this);
        }
        // Stores the pause time in milliseconds as a string under "pause_time" in the memory
        // cache.
        TMemoryCache.getInstance().put("pause_time", System.currentTimeMillis() + "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels requests tagged with this activity, such as those sent with setTag(this).
        HttpEngine.getInstance().cancelRequest(this);

        // Runtime.gc is only a hint to the VM; it does not force a collection.
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are released before the activity is removed from the stack.
        destroyViews();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A rectHight of 0 means not yet measured, so only the first focus gain in the process
        // stores the content area's height; by then the layout has been drawn.
        if(((AppApplication) getApplicationContext()).rectHight == 0){
            Rect frame = new Rect();
            getWindow().findViewById(android.R.id.content).getDrawingRect(frame);

            ((AppApplication) getApplicationContext()).rectHight = frame.height();
        }
    }

    /**
     * 停止加载框和迷你播放器动画,清除引用,设置为null
     */
    protected void destroyViews(){
        // Stops the dialog only while it is showing, and unlike hideLoading it leaves the field
        // set.
        if (loading != null && loading.isShowing()){
            loading.stop();
        }

        if (miniPlayerIv != null) {
            miniPlayerIv.stopAnime();
            miniPlayerIv = null;
        }
    }

    public void showMiniPlayer() {
        // If the layout has no miniPlayerIv, the field stays null and nothing is shown; the lookup
        // is tried again on the next call.
        if (miniPlayerIv == null) {
            miniPlayerView = (LinearLayout) findViewById(R.id.miniPlayerView);
            miniPlayerIv = (MiniPlayerImageView) findViewById(R.id.miniPlayerIv);
        }

        if (miniPlayerIv != null) {
            miniPlayerView.setVisibility(View.VISIBLE);
            MiniPlayer.getInstance().initPlayer(this, miniPlayerView, miniPlayerIv);
        }
    }

    private void hideMiniPlayer() {
        // Hides only the image view, and only after showMiniPlayer has found it.
        if (miniPlayerIv != null)
            miniPlayerIv.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        // A null color keeps the title view's current text color.
        setTitle(title, null);
    }

    public void setTitle(String title, String color) {
        tmp = ((TextView) findViewById(R.id.classTitleTv));
        if (color != null && tmp != null) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", for example "#F37200", and throws
            // IllegalArgumentException for any other string.
            tmp.setTextColor(Color.parseColor(color));
        }
        if (tmp != null) {
            tmp.setVisibility(View.VISIBLE);
            tmp.setText(title);
        }
    }

    public String getTitleName(){
        if(tmp != null) {
            return tmp.getText().toString();
        }
        return null;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (loading == null) {
            // This overload always builds a cancelable dialog.
            loading = Loading.createLoadingDialog(this, true);
        }

        loading.show();
    }

    public void showLoading(boolean cancelable) {
        if (loading == null) {
            loading = Loading.createLoadingDialog(this, cancelable);
        }

        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            // The dialog is stopped and then dropped, so the next showLoading builds a fresh one.
            loading.stop();
            loading = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showNetworkDialog() {
        // The dialog appears only when offline, and both of its button listeners do nothing.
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

    public void showSearch(int type) {
        LinearLayout searchView = (LinearLayout) findViewById(R.id.searchView);
        startSearch(searchView, type);
    }

    public void startSearch(View view, final int type) {
        // Tapping the view opens SearchActivity with the type as a string extra, so type 2 becomes
        // "type" = "2".
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type + "");
                showActivity(NewBaseActivity.this, SearchActivity.class, bundle);
            }
        });
    }

    public void showBackTextButtons(String title) {
        // Shows the text label in place of the back image; both taps go through
        // onBackButtonPressed.
        View v = findViewById(R.id.backLy);
        v.setVisibility(View.VISIBLE);
        CustomTextView w = (CustomTextView) findViewById(R.id.backIvTv);
        w.setText(title);
        findViewById(R.id.backIv).setVisibility(View.GONE);
        w.setVisibility(View.VISIBLE);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    public void showBackButton() {
        // 0xffffffff is the value meaning no custom image, so the layout's own back image stays.
        showBackButton(0xffffffff);
    }

    public void showBackButton(int back) {
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        LinearLayout b = (LinearLayout) findViewById(R.id.backLy);

        // Any other value is used as a drawable resource ID for the back image.
        if (0xffffffff != back)
            backIv.setBackgroundResource(back);

        b.setVisibility(View.VISIBLE);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackButtonPressed();
            }
        });
    }

    protected void onBackButtonPressed(){
        // The keyboard is hidden before finish so the soft input does not stay on screen;
        // subclasses can override this method to change what every back helper does.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        finish();
    }

    public void showBackTextViw(String msg) {
        CustomTextView backIv = (CustomTextView) findViewById(R.id.backTv);

        backIv.setVisibility(View.VISIBLE);
        backIv.setText(msg);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonPressed();
            }
        });
    }

    public void goneLine(){
        final TextView line = (TextView) findViewById(R.id.title_line);
        line.setVisibility(View.GONE);
    }

    /**
     * 标题栏背景半透明
     */
    public void setTitleBgTransparentColor(){
        // All four setTitleBg methods share this lazy lookup of app_bar cached in titleRl.
        if(titleRl == null) {
            titleRl = (RelativeLayout) findViewById(R.id.app_bar);
        }
        titleRl.setBackgroundColor(Color.parseColor("#20000000"));
    }

    /**
     * 标题栏背景透明
     */
    public void setTitleBgTransparent(){
        if(titleRl == null) {
            titleRl = (RelativeLayout) findViewById(R.id.app_bar);
        }
        titleRl.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * 标题栏背景橙色
     */
    public void setTitleBgOrenge(){
        if(titleRl == null) {
            titleRl = (RelativeLayout) findViewById(R.id.app_bar);
        }
        titleRl.setBackgroundColor(Color.parseColor("#F37200"));
    }

    /**
     * 可传入Color颜色值来设置背景
     * @param titleColor
     */
    public void setTitleBg(String titleColor){
        if(titleRl == null) {
            titleRl = (RelativeLayout) findViewById(R.id.app_bar);
        }
        // The same parseColor rules apply here as for setTitle's color.
        titleRl.setBackgroundColor(Color.parseColor(titleColor));
    }

    /**
     * 从当前Activity跳转到另一个Activity
     * @param c1
     * @param c2
     */
    public void showActivity(Context c1, Class c2) {
        Intent intent = new Intent();
        intent.setClass(c1, c2);
        // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on the activity
        // being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        c1.startActivity(intent);
    }

    /**
     * 同样是跳转Activity，这里可以定义具体的bundle的参数，用于跳转
     * @param c1
     * @param c2
     * @param bundle
     */
    public void showActivity(Context c1, Class c2, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(c1, c2);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        c1.startActivity(intent);
    }

    /**
     * 同样跳转Activity，并带有requestCode以接收返回结果
     * @param a1
     * @param a2
     * @param requestCode
     */
    public void showActivityForResult (Activity a1, Class a2, int requestCode){
        Intent intent = new Intent();
        intent.setClass(a1, a2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The requestCode comes back to a1's onActivityResult with the result.
        a1.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the three-argument version, but the bundle's entries are also copied into the intent
     * as extras.
     */
    public void showActivityForResult (Activity a1, Class a2, Bundle b, int requestCode){
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(a1, a2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        a1.startActivityForResult(intent, requestCode);
    }

    public void showActivityResult(Activity a1, Bundle b, int requestCode){
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The given number is used as a1's result code, with b as the extras; the caller receives
        // it only after a1 finishes.
        a1.setResult(requestCode, intent);
    }
}
