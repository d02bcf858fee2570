/*
 * Shows a certification page over an activity without keeping that activity alive. Subclasses
 * supply the page's view. destroy() takes the view out of whatever parent holds it and clears the
 * showing flag that CertificationUtils.show set. runOnUi posts work to the activity's UI thread
 * only while the activity still exists.
 */
package com.kwai.opensdk.certification;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/** A certification page shown over an activity (CertificationUtils.show). */
public abstract class CertificationView {
    /**
     * Weak, so the page does not hold a closed activity in memory; getActivity() can return null
     * afterwards.
     */
    private final WeakReference<Activity> activityRef;

    public CertificationView(Activity activity, Intent intent) {
        activityRef = new WeakReference<>(activity);
    }

    public abstract View getView();

    public void handleIntent(Intent intent) {
    }

    /** Takes the page off the screen; later calls do nothing more. */
    public void destroy() {
        View view = getView();
        // A view that was never attached, or was already removed, has no ViewGroup parent, so a
        // second destroy() skips the removal.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        CertificationUtils.setShowing(false);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public void runOnUi(Runnable task) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }
}
