/*
 * Persists values in SharedPreferences, always with synchronous commit. Typed values and whole
 * objects live in the file named by PREFERENCE_DEFAULT_UTILS: setObject Java-serializes an object,
 * Base64-encodes the bytes and stores the string, getObject reverses those steps, and getValue
 * reads Integer, String, Boolean, Long or Float with zero, empty or false defaults. The
 * remember-cache flag, remember-password flag and order id each live in their own file ("ubb",
 * "ubb_pwd", "ubb_order") under a fixed key, so their setters and getters must agree on both
 * names.
 */
package cn.bramevan.bramevan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 默认SharedPreferences存储的工具类，不需要设置存储的name，默认是
 * SharedPreferencesUtils.PREFERENCE_DEFAULT_UTILS
 * <p>
 * 支持一些基础类型的读取
 * 自动处理Object类型的存入和取出
 * <p>
 * 该工具类是使用SharedPreferences.Editor.commit来提交数据的
 */
public class SharedPreferencesUtils {
    public static final String PREFERENCE_DEFAULT_UTILS = "preference_default_utils";//默认存储的名字

    public static <T> T getValue(Context c, String key, Class<T> clazz) {
        // Only the Context is checked; a null key or clazz reaches SharedPreferences or the type
        // checks unguarded.
        if (c == null)
            throw new RuntimeException("请先调用带有context，name参数的构造！");
        SharedPreferences sp = c.getSharedPreferences(
                PREFERENCE_DEFAULT_UTILS, Context.MODE_PRIVATE);
        return getValue(key, clazz, sp);
    }

    /**
     * 先将对象序列化并通过base64编码,将其转换为字符串,
     * 以字符串的形式保存到SharedPreference。
     */
    public static void setObject(Context context, String key, Object object) {
        // The object must be Serializable; otherwise writeObject throws NotSerializableException,
        // an IOException caught below, so nothing is stored and any earlier value under key stays.
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_DEFAULT_UTILS, Context.MODE_PRIVATE);
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // Base64.DEFAULT inserts line breaks, which the matching decode in getObject accepts.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal);
            // commit writes to disk on the calling thread; its success flag is ignored.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                // Closing out after baos is harmless because closing a ByteArrayOutputStream has
                // no effect.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取出对象是同样的道理，用base64转换为byte数组，再转化为对象
     */
    public static <T> T getObject(Context c, String key, Class<T> clazz) {
        T t = null;
        SharedPreferences sp = c.getSharedPreferences(PREFERENCE_DEFAULT_UTILS, Context.MODE_PRIVATE);
        // An absent key returns null without touching the streams.
        if (sp.contains(key)) {
            String objectVal = sp.getString(key, null);
            // A stored string that is not valid Base64 makes decode throw
            // IllegalArgumentException, which is not caught.
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            // 通过解码后的字节数组创建输入流，再读取为对象
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // clazz is not used to check the result; the cast is unchecked, and a class that
                // cannot be loaded any more yields ClassNotFoundException and a null result.
                t = (T) ois.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return t;
    }


    /**
     * 根据key获取对应的基本类型的值
     *
     * @param key   保存时候的键值
     * @param clazz 需要获取的类型
     */
    private static <T> T getValue(String key, Class<T> clazz, SharedPreferences sp) {
        try {
            //get基本类型的值
            if (clazz == Integer.class) {
                // A missing key gives 0, indistinguishable from a stored 0; a key stored as
                // another type makes getInt throw ClassCastException, which is not caught.
                return (T) Integer.valueOf(sp.getInt(key, 0));
            }
            if (clazz == String.class) {
                return (T) sp.getString(key, "");
            }
            if (clazz == Boolean.class) {
                return (T) Boolean.valueOf(sp.getBoolean(key, false));
            }
            if (clazz == Long.class) {
                return (T) Long.valueOf(sp.getLong(key, 0));
            }
            if (clazz == Float.class) {
                return (T) Float.valueOf(sp.getFloat(key, 0f));
            }
            // 其他类型无法解析，实例化失败时记录原因
            clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e("system", "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("system", "类型输入错误或者复杂类型无法解析[" + e.getMessage() + "]");
        }

        // Reached for every class outside the five handled ones, whether or not the key exists.
        Log.e("system", "无法找到" + key + "对应的值");

        return null;
    }

    /**
     * 保存是否缓存
     */
    public static void isCache(Context mContext, boolean tag) {
        SharedPreferences mySharedPreferences = mContext.getSharedPreferences(
                "ubb", Context.MODE_PRIVATE);
        // 将数据存储至SharedPreferences当中
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The key "isTag" is reused in "ubb_pwd", but the separate files keep the two flags apart.
        editor.putBoolean("isTag", tag);
        editor.commit();
    }

    /**
     * 获取是否缓存
     *
     * @return boolean 是否缓存
     */
    public static boolean getIsCache(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ubb", Context.MODE_PRIVATE);
        // Defaults to true when the flag was never saved.
        Boolean isTag = prefs.getBoolean("isTag", true);
        return isTag;
    }

    /**
     * 是否记住密码
     */
    public static void isRemPwd(Context mContext, boolean tag) {
        SharedPreferences mySharedPreferences = mContext.getSharedPreferences(
                "ubb_pwd", Context.MODE_PRIVATE);
        // 将数据存储至SharedPreferences当中
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isTag", tag);
        editor.commit();
    }

    /**
     * 获取是否记住密码
     *
     * @return boolean
     */
    public static boolean getIsRemPwd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ubb_pwd", Context.MODE_PRIVATE);
        Boolean isTag = prefs.getBoolean("isTag", true);
        return isTag;
    }

    /**
     * 保存订单ID
     */
    public static void orderID(Context mContext, String order_id) {
        SharedPreferences mySharedPreferences = mContext.getSharedPreferences(
                "ubb_order", Context.MODE_PRIVATE);
        // 将数据存储至SharedPreferences当中
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("order", order_id);
        editor.commit();
    }

    /**
     * 获取缓存的订单ID
     *
     * @return String
     */
    public static String getOrderID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ubb_order", Context.MODE_PRIVATE);
        // Returns an empty string when no order id has been saved.
        String oderID = prefs.getString("order", "");
        return oderID;
    }
}
