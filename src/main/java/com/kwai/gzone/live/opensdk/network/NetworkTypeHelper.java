/*
 * Classifies the current network as an int code by running checks in a fixed order: not connected,
 * no active network info, Wi-Fi, then the mobile type name. The first check that matches decides
 * the code, so the order of these checks must be kept.
 */
package com.kwai.gzone.live.opensdk.network;

import android.content.Context;

import com.yxcorp.utility.ConnectivityUtils;
import com.yxcorp.utility.NetworkUtils;

public class NetworkTypeHelper {

    public static int getNetworkType(Context context) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return 1;
        }
        if (ConnectivityUtils.getActiveNetworkInfo(context) == null) {
            return 0;
        }
        if (NetworkUtils.isWifiConnected(context)) {
            return 2;
        }
        String status = NetworkUtils.getNetworkTypeName(context);
        // mobile generations map to descending type codes
        switch (status) {
            case "2g":
                return 5;
            case "3g":
                return 4;
            case "4g":
                return 3;
        }
        // Any type name other than the three listed falls through to 6.
        return 6;
    }

}
