/*
 * One shared instance holds both the count and the observer list. onActivityStarted and
 * onActivityStopped are the only callbacks that act, and isForeground reads the same count they
 * change.
 */
package cn.bramevan.bramevan.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.bramevan.bramevan.transaction.appbackground.interfaces.IAppBackgroundChangedObsever;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app is in the foreground by counting its started activities, and tells its
 * observers when the count goes from 0 to 1 (foreground) and from 1 to 0 (background). The
 * application registers it as its activity lifecycle callbacks.
 */
public class BackgroundListener implements Application.ActivityLifecycleCallbacks {

    private static final BackgroundListener instance = new BackgroundListener();

    /**
     * Observers are kept in the order they were added, with no duplicate check, so one added twice
     * is told twice; nothing in this class removes them.
     */
    private final List<IAppBackgroundChangedObsever> obsevers = new ArrayList<IAppBackgroundChangedObsever>();
    private int startedCount;

    private BackgroundListener() {
    }

    public static BackgroundListener getInstance() {
        return instance;
    }

    public void addObsever(IAppBackgroundChangedObsever obsever) {
        obsevers.add(obsever);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 notifies: moving from activity A to activity B starts B before
        // A stops, so the count goes 1, 2, 1 with no callback.
        if (startedCount == 1) {
            for (IAppBackgroundChangedObsever obsever : obsevers) {
                obsever.OnAppForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from dropping below zero when a stop arrives with no matching start, as
        // happens when this is registered after an activity has already started.
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                for (IAppBackgroundChangedObsever obsever : obsevers) {
                    obsever.onAppBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
