/*
 * GlobalData.attach registers this single instance as the application's activity callbacks. On
 * resume it stores the activity in a weak reference and then notifies each listener held by
 * GlobalData. Pause and destroy only notify, except that destroy first clears the stored activity
 * if it is the one being destroyed. Created, started, stopped and save-state events are ignored.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;

import java.lang.ref.WeakReference;

/**
 * Follows the application's activities: keeps the last resumed one and passes resume, pause and
 * destroy on to the plugins' listeners.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifeCycleManager INSTANCE = new ActivityLifeCycleManager();
    /**
     * Weak, so the stored reference never keeps a destroyed activity alive; it starts empty, so
     * getLastActivity returns null until the first resume.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);

    public static ActivityLifeCycleManager getInstance() {
        return INSTANCE;
    }

    /** The last resumed activity that is still alive, or null. */
    public Activity getLastActivity() {
        Activity activity = lastActivity.get();
        // A finishing activity counts as gone even before onActivityDestroyed runs.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Stored before the listeners run, so a listener that calls getLastActivity gets this
        // activity.
        lastActivity = new WeakReference<>(activity);
        // The copy-on-write list lets a listener be added during this loop; a listener added then
        // does not get the current event.
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onPause(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check: if a newer activity has already resumed, destroying an older one leaves
        // the newer one stored.
        if (lastActivity.get() == activity) {
            lastActivity = new WeakReference<>(null);
        }
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onDestroy(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
