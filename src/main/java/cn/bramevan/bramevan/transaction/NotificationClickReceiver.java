/*
 * Handles a tap on a push notification. It logs a click_push statistics event tagged with the
 * app's city, clears the launcher badge, then routes the PushModel carried in the "push" extra. If
 * the app is in the background, the push is cached as JSON under "push_data", isShowPushTip is set
 * on AppApplication and StartActivity is launched. In the foreground it jumps at once through
 * ViewJumpRouter when a primary baby exists. Otherwise it caches the push the same way and, by the
 * top activity's class, opens LoginActivity or shows a prompt toast.
 */
package cn.bramevan.bramevan.transaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.network.response.dto.PushModel;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoActivity;
import cn.bramevan.bramevan.ui.activities.account.ChangePwdActivity;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.account.RegisterActivity;
import cn.bramevan.bramevan.ui.activities.account.VerificationCodeActivity;
import cn.bramevan.bramevan.ui.activities.common.GuideActivity;
import cn.bramevan.bramevan.ui.activities.common.StartActivity;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.ShortcutBadger;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alibaba.fastjson.JSONObject;
import com.quavanex.utils.ActivityStack;

import java.util.HashMap;

/**
 * 推送点击回调接口
 *
 */

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<String, String> educate = new HashMap<String, String>();
        // The city comes from the application object cast to AppApplication, so
        // getApplicationContext() must be that class.
        educate.put("地域", ((AppApplication)context.getApplicationContext()).city);
        StatisticsHelper.event(context, "click_push", educate);

        PushModel push = (PushModel) intent.getSerializableExtra("push");
        ShortcutBadger.removeCount(context);
        //先校验当前是否在前台，不在前台直至跳转至StartActivity
        if(Utils.isApplicationBroughtToBackground(context)){
            Trace.i("showPush+++", "------------------------------" + JSONObject.toJSON(push).toString());
            TCache.getInstance().put("push_data", JSONObject.toJSON(push).toString());
            ((AppApplication) context.getApplicationContext()).isShowPushTip = true;
            Intent intentStart = new Intent(context, StartActivity.class);
            // Needed because a receiver's Context is not an Activity, and starting an activity
            // from such a Context requires this flag.
            intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentStart);
        }else {
            Activity activity = ActivityStack.getInstance().topActivity();
            // With no top activity nothing is routed; only the statistics and badge steps above
            // have run.
            if(activity != null) {
                if (UserManager.getInstance().findPrimaryBaby() != null) {

                    ViewJumpRouter.jump(activity, push);
                } else {
                    //未就登录 缓存push 信息跳转相应页面
                    TCache.getInstance().put("push_data", JSONObject.toJSON(push).toString());
                    // From GuideActivity the user is sent to login. The account screens and
                    // BabyInfoActivity get only a toast. Any other top activity gets nothing
                    // visible, just the cached push.
                    if (activity.getClass().equals(GuideActivity.class)) {
                        Intent intentStart = new Intent(context, LoginActivity.class);
                        intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentStart);
                    } else if (activity.getClass().equals(LoginActivity.class) || activity.getClass().equals(ChangePwdActivity.class) || activity.getClass().equals(VerificationCodeActivity.class) || activity.getClass().equals(RegisterActivity.class)) {
                        UBToast.show("请爸爸妈妈先登录/注册哦~");
                    } else if (activity.getClass().equals(BabyInfoActivity.class)) {
                        UBToast.show("请先填写宝宝信息哦~");
                    }
                }
            }
        }

    }
}
