/*
 * Runtime permission checks and requests.
 */
package com.kwai.opensdk.livecommon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean checkPermission(Context context, String permission) {
        // Granted only when the check returns PERMISSION_GRANTED; every other answer counts as not
        // held.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns at once; the user's answer reaches the activity's permission-result callback
        // under requestCode.
        activity.requestPermissions(permissions, requestCode);
    }
}
