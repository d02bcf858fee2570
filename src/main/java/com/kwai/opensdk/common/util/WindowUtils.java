/*
 * Window queries for an activity or context: whether the status bar is hidden, and how tall it is
 * in pixels.
 */
package com.kwai.opensdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public final class WindowUtils {
    private WindowUtils() {
    }

    /** True when the activity's window hides the status bar. */
    public static boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Either the window flag or the decor view's system UI flag counts as full screen.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 || (ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension is not found, and the height is then
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
