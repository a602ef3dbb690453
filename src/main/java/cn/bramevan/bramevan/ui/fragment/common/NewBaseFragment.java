/*
 * Base class for fragments that gives them shared helpers: page tracking with MobclickAgent in
 * onResume and onPause, and cancelling of HTTP requests tagged with the fragment in onStop. It
 * also sets up a mini player in the fragment's view, opens activities through Intents that carry
 * FLAG_ACTIVITY_NO_USER_ACTION, shows and hides loading through the host BaseActivity, and sets
 * the title in the host's title bar. context is set in onAttach and is used by later helpers such
 * as showMiniPlayer.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvinex.DensityUtils;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayer;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.MiniPlayerImageView;

import com.umeng.analytics.MobclickAgent;

/**
 * 作用：页面跳转、迷你播放器、标题栏等公共操作
 */
public abstract class NewBaseFragment extends Fragment {

    protected Context context;
    private MiniPlayerImageView miniPlayerIv;
    private LinearLayout miniPlayerView;
    private RelativeLayout titleRl;

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end use the same class name, so each subclass is counted as its own
        // page.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending requests tagged with this fragment, so their callbacks do not run after
        // the fragment stops.
        HttpEngine.getInstance().cancelRequest(this);
    }


    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void showMiniPlayer(View rootView) {
        showMiniPlayer(rootView, 0);
    }

    @Override
    public void onDestroyView() {
        // Stops the animation and drops the reference, so the next call to showMiniPlayer looks
        // the views up again in the new view.
        super.onDestroyView();
        if (miniPlayerIv != null) {
            miniPlayerIv.stopAnime();
            miniPlayerIv = null;
        }
    }

    /**
     * Finds the views and sets a 27dp square size only on the first call after the view is
     * created, so topMargin is applied only then. Each call where the image view was found makes
     * the container visible and passes both views to the MiniPlayer singleton. If the layout has
     * no miniPlayerIv, nothing is shown.
     */
    public void showMiniPlayer(View rootView, int topMargin) {
        if (miniPlayerIv == null) {
            miniPlayerView = (LinearLayout) rootView.findViewById(R.id.miniPlayerView);
            miniPlayerIv = (MiniPlayerImageView) rootView.findViewById(R.id.miniPlayerIv);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(context, 27.0F), DensityUtils.dip2px(context, 27.0F));
            layoutParams.setMargins(0, topMargin, 0, 0);
            if (miniPlayerIv != null) {
                miniPlayerIv.setLayoutParams(layoutParams);
            }
        }

        if (miniPlayerIv != null) {
            miniPlayerView.setVisibility(View.VISIBLE);
            MiniPlayer.getInstance().initPlayer(getActivity(),
                    miniPlayerView, miniPlayerIv);
        }

    }

    /**
     * 增加重载方法  不处理 requestCode
     * 作用：当前activity跳转到其他activity，不需要回跳时使用
     *
     * @param aty
     * @param actClass 目标activity
     */
    public void showActivity(Activity aty, Class<?> actClass) {
        Intent intent = new Intent();
        intent.setClass(aty, actClass);
        // Because of FLAG_ACTIVITY_NO_USER_ACTION, Android does not call onUserLeaveHint on the
        // activity being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        aty.startActivity(intent);
    }

    /**
     * 增加重载方法 不处理 requestCode
     * 作用：当前activity跳转到其他activity，需要传值使用
     *
     * @param aty
     * @param actClass
     * @param bundle
     */
    public void showActivity(Activity aty, Class<?> actClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(aty, actClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        aty.startActivity(intent);
    }

    /**
     * 增加重载方法
     * 作用：当前activity跳转到其他activity，需要返回数据
     *
     * @param activity
     * @param activityClass
     * @param requestCode
     */
    public void showActivityForResult(Activity activity, Class activityClass, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 增加重载方法
     * 作用：当前activity跳转到其他activity，需要传值并且返回数据
     *
     * @param activity
     * @param activityClass
     * @param bundle
     * @param requestCode
     */
    public void showActivityForResult(Activity activity, Class activityClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 作用：设置返回给上一页的值
     *
     * @param activity
     */
    public void showActivityResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.setResult(requestCode, intent);
    }

    public void showLoading() {
        Activity activity = getActivity();
        if (activity != null) {
            // The host must be a BaseActivity, or the cast throws ClassCastException. When the
            // fragment is detached, getActivity returns null and the call does nothing.
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showLoading();
        }
    }

    public void hideLoading() {
        Activity activity = getActivity();
        if (activity != null) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.hideLoading();
        }
    }

    public void setTitle(String title) {
        // Searches the host activity's view hierarchy, not the fragment's view, and does nothing
        // when no title view is found.
        View tmp = getActivity().findViewById(R.id.classTitleTv);
        if (tmp != null) {
            tmp.setVisibility(View.VISIBLE);
            ((TextView) tmp).setText(title);
        }
    }

    public void setTitleBg(String colorStr) {
        // The app bar lookup is cached after the first call. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (titleRl == null) {
            titleRl = (RelativeLayout) getActivity().findViewById(R.id.app_bar);
        }
        titleRl.setBackgroundColor(Color.parseColor(colorStr));
    }

    public void setTitleBgOrenge() {
        if (titleRl == null) {
            titleRl = (RelativeLayout) getActivity().findViewById(R.id.app_bar);
        }
        titleRl.setBackgroundColor(Color.parseColor("#F37200"));
    }

    /**
     * Both onAttach overloads store the host, so context is set whichever one the platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }
}
