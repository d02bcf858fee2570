/*
 * ActivityTracker calls this on each activity resume, passing that activity.
 */
package com.kwai.opensdk.common;

import android.app.Activity;

public interface ActivityResumeListener {
    void onActivityResumed(Activity activity);
}
