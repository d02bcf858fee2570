/*
 * The log component's own preferences (the upload retry flags).
 */
package com.kwai.logger.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesUtil {
  /**
   * Every helper reads and writes this one private preferences file, so all keys share one
   * namespace.
   */
  private static final String NAME = "kwai_log";

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
  }

  public static int getInt(Context context, String key, int def) {
    return prefs(context).getInt(key, def);
  }

  public static String getString(Context context, String key, String def) {
    return prefs(context).getString(key, def);
  }

  public static void putInt(Context context, String key, int value) {
    // apply() updates the in-memory values at once and writes to disk asynchronously, so a read
    // right after sees the new value.
    prefs(context).edit().putInt(key, value).apply();
  }

  public static void putString(Context context, String key, String value) {
    prefs(context).edit().putString(key, value).apply();
  }

  private SharedPreferencesUtil() {
  }
}
