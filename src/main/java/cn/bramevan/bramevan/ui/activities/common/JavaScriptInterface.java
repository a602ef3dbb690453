/*
 * Exposes user and app details to JavaScript running in a WebView. userProperties turns the map
 * built by userPropertiesMap into a JSON string, and isApp always returns true. Only the methods
 * marked @JavascriptInterface can be called from script.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.util.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JavaScriptInterface {
    private Context context;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String userProperties() {
        JSONObject jsonObject = new JSONObject(userPropertiesMap());

        return jsonObject.toString();
    }

    /**
     * Not annotated, so Java code can use the map directly but page script cannot.
     */
    public Map<String,String> userPropertiesMap() {
        Map<String,String> map = new HashMap<>();
        try {
            if(User.isLogined(context)) {
                // The nickname is URL-encoded as UTF-8 before being placed in the JSON.
                map.put("user_nick", URLEncoder.encode(User.getUserNick(context),"UTF-8"));
                map.put("user_id",User.getUserId(context));
                String role = User.getUserRole(context);
                // Becomes "1" only when the stored role equals this exact literal, otherwise "0".
                map.put("user_role",role.equals("酷爸")?"1":"0");

            }
            // These fields are added whether or not the user is logged in.
            map.put("baby_timestamp",User.getBabyBirthTimestamp(context)+"");
            map.put("network",Utils.isWifi(context)?"wifi":"wlan");
            map.put("version",Utils.getVersionName(context));
            map.put("channel",Utils.getChannel(context));
            map.put("device_id",Utils.getUid(context));
        }catch(Exception e) {
            e.printStackTrace();
        }
        return map;
    }



    @JavascriptInterface
    public boolean isApp() {
        return true;
    }
}
