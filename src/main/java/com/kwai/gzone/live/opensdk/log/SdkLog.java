/*
 * Joins a message and its arguments into one line and writes it to Android's Log under a single
 * fixed tag. Nothing is written unless the SDK config exists and reports debug mode.
 */
package com.kwai.gzone.live.opensdk.log;

import android.util.Log;

import com.kwai.gzone.live.opensdk.LivePlaySDK;

public class SdkLog {
  public static boolean isEnabled() {
    return true;
  }

  public static void logDebugWithLabel(String label, String message, Object... arguments) {
    if (!isDebugEnabled()) {
      return;
    }
    StringBuilder args = joinArguments(arguments);
    String text = message + " argument:" + args;
    Log.d("【liveSDK】", text);
  }

  public static void logDebug(String message, Object... arguments) {
    if (!isDebugEnabled()) {
      return;
    }
    StringBuilder args = joinArguments(arguments);
    String text = message + " argument:" + args;
    Log.d("【liveSDK】", text);
  }

  public static void logError(String message, Throwable throwable, Object... arguments) {
    if (!isDebugEnabled()) {
      return;
    }
    StringBuilder args = joinArguments(arguments);
    String text = message + " argument:" + args + " throwable:" + throwable.toString();
    Log.e("【liveSDK】", text);
  }

  /**
   * Separates arguments with commas, so ("a", 3) gives a,3. A null array yields an empty builder,
   * and a null element is written as null.
   */
  static StringBuilder joinArguments(Object[] arguments) {
    StringBuilder arg = new StringBuilder();
    if (arguments != null) {
      for (Object a : arguments) {
        if (arg.length() > 0) {
          arg.append(",");
        }
        arg.append(a);
      }
    }
    return arg;
  }

  /**
   * A null config turns logging off instead of throwing.
   */
  private static boolean isDebugEnabled() {
    return LivePlaySDK.get().getConfig() != null && LivePlaySDK.get().getConfig().debugMode();
  }
}
