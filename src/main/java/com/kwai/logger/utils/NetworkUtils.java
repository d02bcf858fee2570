/*
 * Network state for the log upload.
 */
package com.kwai.logger.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public final class NetworkUtils {

  public static boolean networkAvailable(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing connectivity service gives no network info, so the method returns false; only a
    // connected active network counts.
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  private NetworkUtils() {
  }
}
