/*
 * Issues account and statistics requests through the HttpEngine builder: a multipart post to
 * PHP_URL, an app-start report of device and network details, and a user profile update. The
 * account requests use ACCOUT_HOST as base URL, read at each call, so an earlier setAccountUrl
 * redirects them. All requests set HttpResponseCodePolicy.HTTP_STATUS_CODE and tag the request
 * with a Context.
 */
package cn.bramevan.bramevan.network.deprecated;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.entities.RetryConfig;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.analysis.ErrorModel;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.umeng.message.UmengRegistrar;

import java.util.Map;

public class AccoutServer {
    /**
     * Each constant carries its lower-case string, read through getValue: ChangePassWord gives
     * "changepw" and Register gives "reg".
     */
    public enum SMS_TYPE {

        ChangePassWord("changepw"),
        Register("reg");

        private String value;

        private SMS_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * The two overloads build the same request and differ only in which callback type is passed to
     * execute; a callback implementing both interfaces would make the call ambiguous at compile
     * time. Base URL use is off, so PHP_URL is the target, and the payload goes in one multipart
     * field, post_data.
     */
    public void newPhpPost(Context context, String object, IHttpBusinessPhpDataCallback callBack) {
        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", object)
                .setTag(context)
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(callBack);
    }

    public void newPhpPost(Context context, String object, IHttpStringCallback callBack) {
        HttpEngine.post(ServiceUrls.PHP_URL)
                .addMultiPart("post_data", object)
                .setTag(context)
                .setUseBaseUrl(false)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(callBack);
    }

    //统计接口
    public void appStart(boolean isRetry) {
        // Uses the application context, so this can run without an Activity; that context is also
        // the request tag.
        Context context = AppApplication.getInstance();
        //获取IMEI号
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission; without it the platform throws
        // SecurityException before any request is built.
        String imei = tm.getDeviceId();
        // Resolution is height first, e.g. SCREENH 1920 and SCREENW 1080 give "1920*1080". With
        // isRetry true the request gets RetryConfig(3, 1000L); otherwise null is passed.
        HttpEngine.post(ServiceUrls.User.APP_START)
                //系统版本
                .addJsonParam("sysVersion", android.os.Build.VERSION.RELEASE)
                //分辨率
                .addJsonParam("resolution", Constants.SCREENH + "*" + Constants.SCREENW)
                //存uid
                .addJsonParam("deviceId", Utils.getUid(context))
                //友盟deviceToken
                .addJsonParam("deviceToken", UmengRegistrar.getRegistrationId(context))
                //手机厂商
                .addJsonParam("device", android.os.Build.MANUFACTURER + " : " + android.os.Build.MODEL)
                //运营商 联通 电信
                .addJsonParam("netOperator", Utils.getProvidersName(context))
                //接入方式，多为wifi 4G 3G
                .addJsonParam("accessway", Utils.getNetworkType(context))
                .addJsonParam("ip", Utils.getIpAddress(context))
                .addJsonParam("mac", Utils.getMacAddress(context))
                .addJsonParam("imei", imei)
                .addJsonParam("timeStamp", String.valueOf(System.currentTimeMillis()))
                .setUseBaseUrl(true)
                .setBaseUrl(ServiceUrls.ACCOUT_HOST)
                .setTag(context)
                .setRetry(isRetry ? new RetryConfig(3, 1000L) : null)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(new IHttpBusinessDataCallback<ErrorModel>() {
                    // Only logs; the ErrorModel body is not read.
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ErrorModel> responseData) {
                        Trace.d("request app start success");

                    }

                    // Failures are ignored, and appStart returns nothing, so callers cannot learn
                    // the outcome.
                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                    }
                });
    }
    //编辑用户
    public void update(Context context, Map userInfoJsonObj, IHttpBusinessDataCallback<UserInfo> callBack) {
        // The raw Map is sent whole as the JSON body; the UserInfo result or the failure goes to
        // the caller's callback.
        HttpEngine.post(ServiceUrls.User.UPDATE)
                .setJsonParam(userInfoJsonObj)
                .setUseBaseUrl(true)
                .setBaseUrl(ServiceUrls.ACCOUT_HOST)
                .setTag(context)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .execute(callBack);
    }
}
