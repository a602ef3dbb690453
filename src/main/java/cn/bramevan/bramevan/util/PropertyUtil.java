/*
 * Loads the raw resource named "config" into a static Properties on the first call and returns
 * that same object afterwards. If the resource is missing or unreadable, the object stays empty
 * and this method does not retry.
 */
package cn.bramevan.bramevan.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {
    static Properties mProps = null;

    public static Properties getProperties(Context c) {
        if (mProps == null){
            mProps = new Properties();
            try {
                int id = c.getResources().getIdentifier("config",
                        "raw", c.getPackageName());
                try (InputStream in = c.getResources().openRawResource(id)) {
                    mProps.load(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Trace.d("XXXXXXX", mProps.getProperty("baseUrl"));
        return mProps;
    }
}
