/*
 * Follows the same flow as the plain business parser, but first decrypts the body with
 * Aes.decryptAES. The decrypted text is what gets checked for error code 1003, validated and
 * parsed into the generic type. Both constructors call parseBusinessData, so once construction
 * ends either businessData is ready or a JSONException has been thrown.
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
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quavanex.utils.JsonKitty;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class OkHttpResponseBusinessPhpData<T> extends OkHttpResponseStringData implements IHttpResponseBusinessData<T> {

    public OkHttpResponseBusinessPhpData(String data, Type type) throws JSONException {
        super(data);
        parseBusinessData(type);
    }

    public OkHttpResponseBusinessPhpData(ResponseBody body, Type type) throws IOException, JSONException {
        super(body);
        parseBusinessData(type);
    }

    private T businessData;

    @Override
    public T businessData() {
        return businessData;
    }

    private void parseBusinessData(Type type) {
        // Stays empty if decryption throws; the empty string then fails the JSON check, and the
        // constructor throws JSONException.
        String jsonRaw = "";
        try {
            // The encrypted body and the decrypted text both go to standard output and to the
            // Trace log.
            System.out.println(string());
            jsonRaw = Aes.decryptAES(string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Trace.i("jsonRaw", "---------------------jsonRaw" + jsonRaw + "-----------String" + string() + "------" + jsonRaw.contains("1003"));
        System.out.println(jsonRaw);
        // Handles 1003 the same way as the plain business parser: err_code must match exactly, and
        // any failure is printed and skipped.
        if (jsonRaw.contains("1003")) {
            try {
                NewMyMessage newMyMessage = JSON.parseObject(jsonRaw, NewMyMessage.class);
                if (newMyMessage.err_code.equals("1003")) {
                    Trace.i("parseBusinessData", "---------------------parseBusinessData");
                    Intent intent = new Intent();
                    intent.setClass(AppApplication.getInstance(), BabyInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        // Json format check.
        if (!jsonRaw.matches("(?s)^\\s*[\\[\\{].*[\\}\\]]\\s*$")) {
            // Unlike the plain parser, leading whitespace is allowed as well, so a space, then
            // {"a":1}, then a newline passes, and DOTALL lets the text span lines.
            throw new JSONException("Invalid json:" + jsonRaw);
        }
        // Parses the decrypted text, not string(), into the type given to the constructor.
        businessData = JsonKitty.fromJson(jsonRaw, type);
    }


}
