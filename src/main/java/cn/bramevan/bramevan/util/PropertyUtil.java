package cn.bramevan.bramevan.util;

import android.content.Context;

import java.util.Properties;

public class PropertyUtil {
    static Properties mProps = null;

    public static Properties getProperties(Context c) {
        if (mProps == null){
            mProps = new Properties();
            try {
                int id = c.getResources().getIdentifier("config",
                        "raw", c.getPackageName());
                mProps.load(c.getResources().openRawResource(id));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Trace.d("XXXXXXX", mProps.getProperty("baseUrl"));
        return mProps;
    }
}
