/*
 * Whether the device is online, over which kind of network, and that kind's name.
 */
package com.yxcorp.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = ConnectivityUtils.getActiveNetworkInfo(context);
    return info != null && info.isConnected();
  }

  public static boolean isWifiConnected(Context context) {
    NetworkInfo info = ConnectivityUtils.getActiveNetworkInfo(context);
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /**
   * "wifi", "2g", "3g", "4g", "5g", "mobile" for another mobile type, "unknown" for any other
   * network, "none" when offline.
   */
  public static String getNetworkTypeName(Context context) {
    NetworkInfo info = ConnectivityUtils.getActiveNetworkInfo(context);
    if (info == null || !info.isConnected()) {
      return "none";
    }
    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
      return "wifi";
    }
    if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
      return "unknown";
    }
    String generation = getMobileGeneration(info.getSubtype());
    return generation == null ? "mobile" : generation;
  }

  /** "2g", "3g", "4g" or "5g" for a mobile network subtype (TelephonyManager.NETWORK_TYPE_*), else null. */
  public static String getMobileGeneration(int subtype) {
    switch (subtype) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
        return "2g";
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
        return "3g";
      case TelephonyManager.NETWORK_TYPE_LTE:
        return "4g";
      case TelephonyManager.NETWORK_TYPE_NR:
        return "5g";
      default:
        return null;
    }
  }
}
