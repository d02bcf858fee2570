/*
 * Both connectivity checks derive from the single active-network lookup, which reads the
 * ConnectivityManager type.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** The ConnectivityManager type of the active network (1 = Wi-Fi), or -1 when offline. */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as offline (-1).
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean hasNetwork(Context context) {
        // Any type of 0 or more counts, including mobile, whose type is 0.
        return getActiveNetworkType(context) >= 0;
    }

    public static boolean isWIFIConnected(Context context) {
        return getActiveNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }
}
