/*
 * Network, overlay and small data helpers shared by the live modules.
 */
package com.kwai.opensdk.livecommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yxcorp.utility.NetworkUtils;

public class Utils {

    public static boolean canDrawOverlays(Context context) {
        return OverlayCompat.canDrawOverlays(context);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The mobile network's generation: "2g", "3g", "4g", "5g", or "unknown".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        String generation = info == null ? null : NetworkUtils.getMobileGeneration(info.getSubtype());
        return generation == null ? "unknown" : generation;
    }

    /**
     * The kind of the active connection: "none", "wifi", or the mobile generation.
     */
    public static String getNetWorkType(Context context) {
        if (!isNetworkConnected(context)) {
            return "none";
        }
        return isWifiConnected(context) ? "wifi" : getNetworkType(context);
    }

    /**
     * The mobile operator's name, "" when there is none.
     */
    public static String getIsp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : getNoNullString(tm.getNetworkOperatorName());
    }

    public static String getNoNullString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Pixels read back from GL as RGBA bytes (little-endian ints ABGR) to Bitmap's ARGB ints.
     */
    public static int[] convertRGBA_8888toARGB_8888(int[] pixels) {
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            result[i] = (p & 0xff00ff00) | ((p & 0x00ff0000) >> 16) | ((p & 0x000000ff) << 16);
        }
        return result;
    }
}
