/*
 * The overlay-window permission: whether it is held, and the settings page that grants it.
 */
package com.kwai.opensdk.livecommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class OverlayCompat {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Request code of the overlay settings page; an activity hears its result under it. */
    public static final int REQUEST_CODE_OVERLAY = 1000102;

    /**
     * Opens the system page that grants this app the overlay permission, for a result when the
     * context is an activity; false when it can't.
     */
    public static boolean manageDrawOverlays(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                return true;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
