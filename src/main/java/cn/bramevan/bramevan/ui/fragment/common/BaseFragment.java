/*
 * Base for the app's android.app.Fragment screens. It turns setUserVisibleHint calls and
 * onActivityCreated into first and later visible and invisible callbacks, and reports each page to
 * MobclickAgent between onResume and onPause. It also cancels this fragment's HTTP requests on
 * stop and offers helpers for starting activities, the mini player, the host's loading indicator
 * and the title bar. Visibility rests on three flags: viewReady is true only between
 * onActivityCreated and onDestroyView, and firstVisibleDone and firstInvisibleDone let each first
 * callback fire once per instance. context comes from onAttach, so showMiniPlayer needs an
 * attached fragment.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.kymjs.kjframe.utils.DensityUtils;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayer;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.MiniPlayerImageView;

import com.umeng.analytics.MobclickAgent;

/**
 * 作用：页面跳转、迷你播放器、标题栏等公共操作，以及 ViewPager 中的懒加载回调
 * (android.app.Fragment 版本的 NewBaseFragment)。
 *
 * 懒加载：宿主的 FragmentPagerAdapter 调用 setUserVisibleHint。第一次可见且视图已建好时调用
 * onFirstUserVisible()，之后每次可见调用 onUserVisible()；不可见时对应 onFirstUserInvisible() /
 * onUserInvisible()。每次变为可见都会调用 setlazyLoad()，子类在其中按 isVisible 判断是否加载。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and null before the fragment is attached.
     */
    protected Context context;
    /**
     * Last value given to setUserVisibleHint.
     */
    protected boolean isVisible;

    /**
     * True from onActivityCreated until onDestroyView. A first visible hint that arrives outside
     * that span is deferred.
     */
    private boolean viewReady;
    /**
     * Never reset, so after the view is destroyed and recreated, visibility is reported through
     * onUserVisible rather than onFirstUserVisible again.
     */
    private boolean firstVisibleDone;
    private boolean firstInvisibleDone;

    /**
     * Non-null only after showMiniPlayer has found it in the current view. It is cleared in
     * onDestroyView so the next view is looked up again.
     */
    private MiniPlayerImageView miniPlayerIv;
    private LinearLayout miniPlayerView;
    /**
     * Looked up from the host activity on first use and then kept for the fragment's lifetime.
     */
    private RelativeLayout titleRl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        // A fragment outside a pager keeps the default hint (true) and counts as visible.
        if (getUserVisibleHint() && !firstVisibleDone) {
            isVisible = true;
            firstVisibleDone = true;
            // Unlike setUserVisibleHint, this path does not call setlazyLoad.
            onFirstUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Updated before any callback so that overrides read the new value.
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (!firstVisibleDone) {
                // Before the view exists the first visible call waits for onActivityCreated.
                if (viewReady) {
                    firstVisibleDone = true;
                    onFirstUserVisible();
                }
            } else {
                onUserVisible();
            }
            // Also runs for a first visible hint that arrives before the view exists, when
            // onFirstUserVisible has not run yet.
            setlazyLoad();
        } else {
            // Invisible hints are not gated on viewReady, so these callbacks can run before the
            // view exists.
            if (!firstInvisibleDone) {
                firstInvisibleDone = true;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    /**
     * 第一次对用户可见（视图已创建）
     */
    public void onFirstUserVisible() {
    }

    /**
     * 之后每次对用户可见
     */
    public void onUserVisible() {
    }

    /**
     * 第一次对用户不可见
     */
    public void onFirstUserInvisible() {
    }

    /**
     * 之后每次对用户不可见
     */
    public void onUserInvisible() {
    }

    /**
     * 懒加载：每次变为可见时调用，子类按 isVisible 与自己的准备状态加载数据
     */
    protected void setlazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Named by runtime class, so each subclass is reported as its own page.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same runtime class name.
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Requests tagged with this fragment through setTag(this) are cancelled when it stops.
        HttpEngine.getInstance().cancelRequest(this);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showMiniPlayer(View rootView) {
        showMiniPlayer(rootView, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a first visible hint arriving before the view is recreated is deferred
        // again.
        viewReady = false;
        if (miniPlayerIv != null) {
            // The animation is stopped before the reference is dropped, because the image view
            // goes away with this view.
            miniPlayerIv.stopAnime();
            miniPlayerIv = null;
        }
    }

    /**
     * Views are looked up and the 27dp square size and topMargin applied only on the first call
     * after the view is created.
     */
    public void showMiniPlayer(View rootView, int topMargin) {
        // When the image view is missing from the layout, the lookup is repeated on every call and
        // nothing is shown.
        if (miniPlayerIv == null) {
            miniPlayerView = (LinearLayout) rootView.findViewById(R.id.miniPlayerView);
            miniPlayerIv = (MiniPlayerImageView) rootView.findViewById(R.id.miniPlayerIv);
            if (miniPlayerIv != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DensityUtils.dip2px(context, 27.0F), DensityUtils.dip2px(context, 27.0F));
                layoutParams.setMargins(0, topMargin, 0, 0);
                miniPlayerIv.setLayoutParams(layoutParams);
            }
        }

        if (miniPlayerIv != null) {
            miniPlayerView.setVisibility(View.VISIBLE);
            // Runs on every call that finds the image view, not only the first, so the player is
            // bound to these views again each time.
            MiniPlayer.getInstance().initPlayer(getActivity(), miniPlayerView, miniPlayerIv);
        }
    }

    /**
     * 作用：当前activity跳转到其他activity，不需要回跳时使用
     */
    public void showActivity(Activity aty, Class<?> actClass) {
        Intent intent = new Intent();
        intent.setClass(aty, actClass);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on the current
        // activity as the new one comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        aty.startActivity(intent);
    }

    /**
     * 作用：当前activity跳转到其他activity，需要传值使用
     */
    public void showActivity(Activity aty, Class<?> actClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(aty, actClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        aty.startActivity(intent);
    }

    /**
     * 作用：当前activity跳转到其他activity，需要返回数据
     */
    public void showActivityForResult(Activity activity, Class activityClass, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The result is delivered to the activity's onActivityResult, because the activity, not
        // this fragment, starts the request.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 作用：当前activity跳转到其他activity，需要传值并且返回数据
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
     */
    public void showActivityResult(Activity activity, Bundle bundle, int resultCode) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Only records the result; the caller receives it once this activity finishes.
        activity.setResult(resultCode, intent);
    }

    public void showLoading() {
        Activity activity = getActivity();
        if (activity != null) {
            // The host must be a BaseActivity.
            ((BaseActivity) activity).showLoading();
        }
    }

    public void hideLoading() {
        Activity activity = getActivity();
        if (activity != null) {
            ((BaseActivity) activity).hideLoading();
        }
    }

    public void setTitle(String title) {
        // Searches the whole host activity, not this fragment's view, for the title view.
        View titleTv = getActivity().findViewById(R.id.classTitleTv);
        if (titleTv != null) {
            titleTv.setVisibility(View.VISIBLE);
            ((TextView) titleTv).setText(title);
        }
    }

    public void setTitleBg(String colorStr) {
        if (titleRl == null) {
            titleRl = (RelativeLayout) getActivity().findViewById(R.id.app_bar);
        }
        // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on a string it cannot parse.
        titleRl.setBackgroundColor(Color.parseColor(colorStr));
    }

    public void setTitleBgOrenge() {
        if (titleRl == null) {
            titleRl = (RelativeLayout) getActivity().findViewById(R.id.app_bar);
        }
        titleRl.setBackgroundColor(Color.parseColor("#F37200"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Also stores the host here because older platform versions call only this overload. Where
        // both overloads run, they store the same object.
        this.context = activity;
    }
}
