/*
 * Device, app and process facts sent with the log upload and written with each record.
 */
package com.kwai.logger.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

public final class SysUtils {

  /**
   * Prefixes the release string with the platform name, e.g. a release of "13" gives "Android 13".
   */
  public static String getSys() {
    return "Android " + Build.VERSION.RELEASE;
  }

  public static String getDeviceMod() {
    return Build.MODEL;
  }

  public static String getAppVersion(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  /** The part of the current process name after ':' ("" in the app's main process). */
  public static String getPrefixFromCurrentProcessName(Context context) {
    // From API 28 the framework gives the process name directly; older releases scan the running
    // processes, which may give null.
    String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : getProcessNameBeforeP(context);
    if (name == null) {
      return "";
    }
    int colon = name.indexOf(':');
    // Only the first colon counts: "com.app:push" gives "push", "a:b:c" gives "b:c", and a name
    // without a colon gives "".
    return colon < 0 ? "" : name.substring(colon + 1);
  }

  private static String getProcessNameBeforeP(Context context) {
    if (context == null) {
      return null;
    }
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // A missing activity service or a null process list ends the lookup with null, which the
    // caller turns into "".
    List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
    if (infos == null) {
      return null;
    }
    // The entry is matched by this process's pid; with no match the result is null.
    int pid = Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : infos) {
      if (info.pid == pid) {
        return info.processName;
      }
    }
    return null;
  }

  private SysUtils() {
  }
}
