package com.kwai.opensdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Whether the platform's own app is on the device, and the API level it supports. */
public final class AppSupportUtils {
    /** The platform app's package. */
    public static final String KWAI_APP_PACKAGE = "com.smile.gifmaker";
    /** The lowest app version code that has the open API. */
    private static final int MIN_API_VERSION_CODE = 1;

    private AppSupportUtils() {
    }

    public static boolean isKwaiAppInstalled(Context context) {
        return packageInfo(context) != null;
    }

    /** The app's version code, or 0 when it is not installed. */
    public static int getSupportAPILevel(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean validateApp(Context context) {
        return getSupportAPILevel(context) >= MIN_API_VERSION_CODE;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(KWAI_APP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
