/*
 * Facts about the device's screen that the live modules lay out around.
 */
package com.kwai.opensdk.livecommon;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class RomUtils {

    /**
     * True when the activity's window reports a display cutout.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
