/*
 * Reads the state of the device's network from the connectivity service.
 */
package com.yxcorp.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {
  /**
   * Null when there is no active network or the service can't be read.
   */
  public static NetworkInfo getActiveNetworkInfo(Context context) {
    try {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      return manager == null ? null : manager.getActiveNetworkInfo();
    } catch (Exception e) {
      return null;
    }
  }
}
