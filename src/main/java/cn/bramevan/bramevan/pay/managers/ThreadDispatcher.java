/*
 * Posts runnables to the main thread through a Handler bound to the main Looper, created once in a
 * static field.
 */
package cn.bramevan.bramevan.pay.managers;

import android.os.Handler;
import android.os.Looper;

public class ThreadDispatcher {

    private static MainThreadDispatcher mainThreadDispatcher = new MainThreadDispatcher();


    protected static final class MainThreadDispatcher extends Handler {
         MainThreadDispatcher() {
            super(Looper.getMainLooper());
        }
    }

    public static void dispatchToMainThread(Runnable runnable) {
        mainThreadDispatcher.post(runnable);
    }

}
