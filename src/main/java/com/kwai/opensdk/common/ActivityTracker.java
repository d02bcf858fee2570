package com.kwai.opensdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities (registered by KwaiAPIFactory.init): the top (last resumed) one,
 * resume listeners, and callbacks when the app goes to the foreground or the background.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /** Told when the app's started activity count goes from 0 to 1 (foreground) or 1 to 0. */
    public interface ActivityCallbacks {
        void onForegroundChanged(boolean foreground, int activityCount, long totalTasksCount, Activity lastActivity);
    }

    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final List<ActivityResumeListener> resumeListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> top = new WeakReference<>(null);
    private Application application;
    private int startedCount;
    private long totalTasks;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** The last resumed activity that is still alive, or null. */
    public Activity getTopActivity() {
        Activity activity = top.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public void addResumeListener(ActivityResumeListener listener) {
        if (listener != null && !resumeListeners.contains(listener)) {
            resumeListeners.add(listener);
        }
    }

    public void removeResumeListener(ActivityResumeListener listener) {
        resumeListeners.remove(listener);
    }

    public void addCallbacks(ActivityCallbacks cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public void removeCallbacks(ActivityCallbacks cb) {
        callbacks.remove(cb);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
        for (ActivityResumeListener l : resumeListeners) {
            l.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts the activities of one application: a new one (the SDK set up anew) starts from 0.
        if (activity.getApplication() != application) {
            application = activity.getApplication();
            startedCount = 0;
        }
        totalTasks++;
        if (++startedCount == 1) {
            for (ActivityCallbacks cb : callbacks) {
                cb.onForegroundChanged(true, startedCount, totalTasks, activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (ActivityCallbacks cb : callbacks) {
                cb.onForegroundChanged(false, startedCount, totalTasks, activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
