/*
 * Reports the kind of the active network from ConnectivityManager, or an empty string when there
 * is no service, no active network or no connection.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** The kind of the connected network ("WIFI", "MOBILE" or "OTHER"), or "" when offline. */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any type other than Wi-Fi or mobile, such as ethernet, is reported as "OTHER".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }
}
