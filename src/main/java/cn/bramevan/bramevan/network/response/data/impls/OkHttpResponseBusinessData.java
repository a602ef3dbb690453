/*
 * Parses a response body into a typed business object. The string base class holds the body, and
 * each constructor runs parseBusinessData right after it, so businessData is set before the object
 * is returned. A body carrying error code 1003 also resets the stored user, clears the favorite
 * audios and opens BabyInfoActivity, after which parsing goes on.
 */
package cn.bramevan.bramevan.network.response.data.impls;

import android.content.Intent;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoActivity;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quavanex.utils.JsonKitty;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class OkHttpResponseBusinessData<T> extends OkHttpResponseStringData implements IHttpResponseBusinessData<T> {

    public OkHttpResponseBusinessData(String data, Type type) throws JSONException {
        super(data);
        parseBusinessData(type);
    }

    public OkHttpResponseBusinessData(ResponseBody body, Type type) throws IOException, JSONException {
        super(body);
        parseBusinessData(type);
    }

    private void parseBusinessData(Type type) {
        String jsonRaw = string();
        // The contains test only filters; the parsed err_code decides. Any failure here, such as a
        // body that doesn't parse as NewMyMessage or a null err_code, is printed and ignored, and
        // parsing continues below.
        if (jsonRaw.contains("1003")) {
            try {
                NewMyMessage newMyMessage = JSON.parseObject(jsonRaw, NewMyMessage.class);
                if (newMyMessage.err_code.equals("1003")) {
                    Trace.i("parseBusinessData", "---------------------parseBusinessData");
                    Intent intent = new Intent();
                    // The activity is started from the application context, which outside an
                    // activity needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setClass(AppApplication.getInstance(), BabyInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The stored user record is reset in place and saved back before the activity
                    // starts.
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.setStatus(UserStatus.Init);
                    userInfo.setId(-1L);
                    userInfo.setBabies(null);
                    userInfo.setPortrait("");
                    UserManager.getInstance().saveUser(userInfo);
                    FavoriteManger.getInstance().setAudios(null);
                    AppApplication.getInstance().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The body must start with { or [ and end with } or ]. If not, JSONException leaves the
        // constructor. The DOTALL flag lets . match line breaks, so a body spanning several
        // lines or ending with trailing whitespace is accepted.
        if (!jsonRaw.matches("(?s)^[\\[\\{].*[\\}\\]]\\s*$")) {
            // Leading whitespace is not allowed, so a body that starts with a space before the
            // brace is rejected here.
            throw new JSONException("Invalid json:" + jsonRaw);
        }
        // string() returns the same text as jsonRaw, and JsonKitty maps it onto the type passed to
        // the constructor.
        businessData = JsonKitty.fromJson(string(), type);
    }

    private T businessData;

    @Override
    public T businessData() {
        return businessData;
    }


}
