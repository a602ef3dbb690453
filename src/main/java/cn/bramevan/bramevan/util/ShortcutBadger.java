package cn.bramevan.bramevan.util;

import android.content.Context;

/**
 * The launcher icon badge, handed on to the ShortcutBadger library.
 */
public class ShortcutBadger {

    /**
     * Clears the badge; launchers without badges are left alone.
     */
    public static boolean removeCount(Context context) {
        return me.leolin.shortcutbadger.ShortcutBadger.removeCount(context);
    }
}
