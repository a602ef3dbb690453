package cn.bramevan.bramevan.network.threads;

import android.os.Handler;
import android.os.Looper;

public class ThreadDispatcher {

    private static MainThreadDispatcher mainThreadDispatcher = new MainThreadDispatcher();

    public static void dispatchToMainThread(Runnable task) {
        mainThreadDispatcher.post(task);
    }

    /**
     * Bound to the main looper, so every posted task runs on the UI thread.
     */
    protected final static class MainThreadDispatcher extends Handler {
        MainThreadDispatcher() {
            super(Looper.getMainLooper());
        }
    }
}
