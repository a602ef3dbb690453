/*
 * A plain stand-in for Umeng Push's PushAgent (the old com.umeng.message 2.x API, not served on
 * Maven Central), not the SDK: no push service can be had here. It keeps the enabled flag and
 * the aliases in the app's shared preferences ("umeng_push_stand_in"). No message comes from a
 * server: tapNotification hands one to the app's click handler, as if its notification was tapped.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.HashSet;
import java.util.Set;

public class PushAgent {

    static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ALIASES = "aliases";

    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private Class<?> pushIntentServiceClass;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.prefs != context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Counts nothing: there is no push service to tell. */
    public void onAppStart() {
    }

    public void enable() {
        prefs.edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public void disable() {
        prefs.edit().putBoolean(KEY_ENABLED, false).apply();
    }

    /** False until enable() has been called. */
    public boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /**
     * Stand-in only: a message with this custom payload arrives and the user taps its notification.
     * False when push is off or no click handler is registered: then nothing arrives.
     */
    public boolean tapNotification(String custom) {
        if (!isEnabled() || notificationClickHandler == null) {
            return false;
        }
        UMessage msg = new UMessage();
        msg.custom = custom;
        notificationClickHandler.dealWithCustomAction(context, msg);
        return true;
    }

    /** Stores the alias under its type; true when stored. */
    public boolean addAlias(String alias, String aliasType) {
        Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, new HashSet<String>()));
        aliases.add(aliasType + ":" + alias);
        return prefs.edit().putStringSet(KEY_ALIASES, aliases).commit();
    }

    /** Drops the alias; true when the store was written. */
    public boolean removeAlias(String alias, String aliasType) {
        Set<String> aliases = new HashSet<>(prefs.getStringSet(KEY_ALIASES, new HashSet<String>()));
        aliases.remove(aliasType + ":" + alias);
        return prefs.edit().putStringSet(KEY_ALIASES, aliases).commit();
    }
}
