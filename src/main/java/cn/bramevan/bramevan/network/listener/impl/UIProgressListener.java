/*
 * Moves progress reports onto the Android main thread. onProgress may be called from any thread
 * and posts a Runnable to a main-looper Handler. That Runnable calls onUIStart on an instance's
 * first report, onUIProgress on every report, and onUIFinish when done is true.
 */
package cn.bramevan.bramevan.network.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.bramevan.bramevan.network.listener.ProgressListener;

/**
 * 进度回调切换到主线程：第一次进度时 onUIStart，每次 onUIProgress，完成时 onUIFinish。
 */
public abstract class UIProgressListener implements ProgressListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside posted Runnables, so only on the main thread; it is never
     * reset, so onUIStart fires at most once per instance.
     */
    private boolean isStarted = false;

    @Override
    public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted) {
                    isStarted = true;
                    onUIStart(bytesRead, contentLength, done);
                }
                onUIProgress(bytesRead, contentLength, done);
                if (done) {
                    onUIFinish(bytesRead, contentLength, done);
                }
            }
        });
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    public void onUIStart(long bytesRead, long contentLength, boolean done) {
    }

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
