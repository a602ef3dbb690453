/*
 * Sends account requests and reports each result only through the caller's ServerCallBack: login,
 * registration, logout, password change, SMS code sending and checking, account lookup, profile
 * update, and a device report when the app starts. Every method builds a body, calls the AccoutApi
 * proxy made in the constructor with the inherited TEST value as first argument, and enqueues the
 * call. Passwords go out MD5-hashed, never as typed. logout and update read the current user's id
 * from UserManager, so a user must be stored there first. A failed appStart schedules itself again
 * on a Handler, up to a static limit of three retries.
 */
package cn.bramevan.bramevan.network;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Identity;
import cn.bramevan.bramevan.network.api.AccoutApi;
import cn.bramevan.bramevan.network.base.ApiServer;
import cn.bramevan.bramevan.network.base.ServerCall;
import cn.bramevan.bramevan.network.base.ServerCallBack;
import cn.bramevan.bramevan.network.response.dto.analysis.ErrorModel;
import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.utils.CipherUtils;

import retrofit2.Response;

public class AccoutServer extends ApiServer {
    /**
     * sms() turns these into the wire values: ChangePassWord is sent as "changepw", Register as
     * "reg".
     */
    public enum SMS_TYPE {
        ChangePassWord, Register;

    }
    public enum LOGIN_TYPE {
        phone, weixin, weibo;
    }
    /**
     * Static, so every AccoutServer draws on the same budget of three appStart retries for the
     * life of the process, and nothing restores it.
     */
    private static int appStartRetryCount = 3;

    AccoutApi api;

    public AccoutServer() {
        // The proxy is built once here and reused by every request method below.
        api = create(AccoutApi.class);

    }

    public void login(String phone, String pwd, ServerCallBack<UserInfo> callBack) {

        HashMap<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("type", "phone");
        // The server gets the MD5 hex digest of the password, so register and changepw must hash
        // the same way for a later login to match.
        body.put("password", CipherUtils.md5(pwd));

        ServerCall<UserInfo> call = api.login(TEST, body);
        call.enqueue(callBack);
    }


    public void register(String phone, String pwd, String nickname, int identity, ServerCallBack<UserInfo> callBack) {

        HashMap<String, String> body = new HashMap<>();
        body.put("type", "phone");
        body.put("phone", phone);
        body.put("nickname", nickname);
        body.put("password", CipherUtils.md5(pwd));
        body.put("identity", String.valueOf(identity));
        ServerCall<UserInfo> call = api.register(TEST, body);

        call.enqueue(callBack);

    }

    public void logout(ServerCallBack<ErrorModel> callBack) {
        // Concatenating with "" gives the decimal id, e.g. id 42 becomes "42"; getUserInfo() must
        // not return null here.
        String userId = "" + UserManager.getInstance().getUserInfo().getId();
        ServerCall<ErrorModel> call = api.logout(TEST, userId);

        call.enqueue(callBack);
    }

    public void changepw(String phone, String password, ServerCallBack<ErrorModel> callBack) {

        HashMap<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("password", CipherUtils.md5(password));
        ServerCall<ErrorModel> call = api.changepw(TEST, body);

        call.enqueue(callBack);
    }

    public void sms(String phone, SMS_TYPE type, ServerCallBack<ErrorModel> callBack) {
        HashMap<String, String> body = new HashMap<>();
        body.put("phone", phone);
        // A null type matches neither branch, so the body is sent with no "type" key.
        if (type == SMS_TYPE.ChangePassWord) {
            body.put("type", "changepw");
        } else if (type == SMS_TYPE.Register) {
            body.put("type", "reg");
        }

        ServerCall<ErrorModel> call = api.sms(TEST, body);
        call.enqueue(callBack);
    }

    public void smsValidator(String phone, String code, ServerCallBack<ErrorModel> callBack) {
        HashMap<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("code", code);
        ServerCall<ErrorModel> call = api.smsValidator(TEST, body);
        call.enqueue(callBack);
    }

    public void currentAccount(long userId, ServerCallBack<UserInfo> callBack) {
        // The long overload only converts the id, e.g. 7L becomes "7", and then does the same as
        // the String overload.
        ServerCall<UserInfo> call = api.currentAccount(TEST, String.valueOf(userId));
        call.enqueue(callBack);
    }

    public void currentAccount(String userId, ServerCallBack<UserInfo> callBack) {
        ServerCall<UserInfo> call = api.currentAccount(TEST, userId);
        call.enqueue(callBack);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this object, and
     * retries are posted to it.
     */
    private Handler mHanler = new Handler();
    /**
     * Each run spends one retry, then resends appStart. For example, after three failures the
     * count has gone 3→2→1→0, and later failures only log.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (appStartRetryCount > 0) {
                appStartRetryCount--;
                AccoutServer.this.appStart();
            }
        }
    };

    public void appStart() {
        Context context = AppApplication.getInstance();
        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = phoneMgr.getDeviceId();
        Map<String, String> body = new HashMap<>();
        body.put("sysVersion", android.os.Build.VERSION.RELEASE);
        // Height comes first, e.g. a 1920-high, 1080-wide screen is sent as "1920*1080".
        body.put("resolution", Constants.SCREENH + "*" + Constants.SCREENW);
        body.put("deviceId", Utils.getUid(context));
        body.put("deviceToken", UmengRegistrar.getRegistrationId(context));
        body.put("device", android.os.Build.MODEL);
        body.put("netOperator", Utils.getProvidersName(context));
        body.put("accessway", Utils.getNetworkType(context));
        body.put("ip", Utils.getIpAddress(context));
        body.put("mac", Utils.getMacAddress(context));
        body.put("imei", imei);
        // Milliseconds since the epoch at the moment the body is built, not when the request is
        // sent.
        body.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        ServerCallBack<ErrorModel> callBack = new ServerCallBack<ErrorModel>() {

            @Override
            public void onSuccess(Response<ErrorModel> response) {
            }

            @Override
            public void onFailure(ErrorModel error, int code) {
                Trace.i("XXXXXXX", "onFailure: " + appStartRetryCount);
                // Removing any pending retry first means failures that overlap leave one retry
                // queued, 3 seconds after the latest failure.
                mHanler.removeCallbacks(retryRunnable);
                mHanler.postDelayed(retryRunnable, 3 * 1000);
            }
        };
        ServerCall<ErrorModel> call = api.appStart(TEST, body);
        call.enqueue(callBack);
    }

    /**
     * identity must not be null, because value() is called on it. When babies is null the key is
     * left out, not sent as null.
     */
    public void update(String nickname,
                       Identity identity,
                       List<BabyModel> babies,
                       ServerCallBack<UserInfo> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("nickname", nickname);
        body.put("identity", identity.value());
        if (babies != null) {
            body.put("babies", babies);
        }
        String userId = "" + UserManager.getInstance().getUserInfo().getId();

        ServerCall<UserInfo> call = api.update(TEST, userId, body);

        call.enqueue(callBack);
    }
}
