package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;

/** A view shown in an activity's AntiAddictionContainer. */
public abstract class AntiAddictionView {
    private final WeakReference<Activity> activityRef;

    public AntiAddictionView(Activity activity, Intent intent) {
        activityRef = new WeakReference<>(activity);
    }

    public abstract View getView();

    /** Reads the tip's values from the intent. */
    public void parseIntent(Intent intent) {
    }

    /** New values for a view already showing. */
    public void update(Intent intent) {
    }

    /** Called once the view has been added to the activity's container. */
    public void attach(Activity activity) {
    }

    /** Cleanup when the container clears its views. */
    public void destroy() {
    }

    /** The player dismissed the view: the activity's container is cleared. */
    public void release() {
        Activity activity = getActivity();
        AntiAddictionContainer container = activity == null ? null : AntiAddictionContainer.getForActivity(activity);
        if (container != null) {
            container.clearAll();
        }
    }

    public Activity getActivity() {
        return activityRef.get();
    }
}
