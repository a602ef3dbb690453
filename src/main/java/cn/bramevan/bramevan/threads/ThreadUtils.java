/*
 * Static helpers that post Runnables to the Android main thread through a Handler bound to the
 * main looper, or run them on a shared cached thread pool that creates threads on demand and
 * reuses idle ones.
 */
package cn.bramevan.bramevan.threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static MainThreadDispatcher mainThreadDispatcher = new MainThreadDispatcher();

    private static final ExecutorService subThreads = Executors.newCachedThreadPool();

    public static void dispatchToMainThread(Runnable task) {
        mainThreadDispatcher.post(task);
    }

    public static void dispatchToMainThread(Runnable task, int delayMillis) {
        mainThreadDispatcher.postDelayed(task, delayMillis);
    }

    public static void dispatchToSubThread(Runnable task) {
        subThreads.execute(task);
    }

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    protected final static class MainThreadDispatcher extends Handler {
        MainThreadDispatcher() {
            super(Looper.getMainLooper());
        }
    }
}
