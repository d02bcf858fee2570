/*
 * The file log: records go to block files "<tag>-<time>.log" under the configured root folder. A
 * new block starts when the current one reaches the block size (or the keep size, if smaller);
 * then files older than the keep period go, and the oldest go while there are more blocks, or more
 * bytes, than the settings keep.
 */
package com.kwai.components;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MyLog {
  private static final String TAG = "MyLog";
  private static final String SUFFIX = ".log";
  private static MyLogConfig sConfig;
  private static File sCurrent;
  private static int sSeq;

  public static synchronized void init(MyLogConfig config) {
    sConfig = config;
    sCurrent = null;
    config.getLogFileRootFolder().mkdirs();
    cleanAllNonRetentionLogs(null);
  }

  public static synchronized MyLogConfig getConfig() {
    return sConfig;
  }

  /** Android log priority of a level bit (2 debug, 4 info, 8 warn, 16 error, 32 assert). */
  static int priority(int level) {
    if ((level & 32) != 0) {
      return Log.ASSERT;
    } else if ((level & 16) != 0) {
      return Log.ERROR;
    } else if ((level & 8) != 0) {
      return Log.WARN;
    } else if ((level & 4) != 0) {
      return Log.INFO;
    } else if ((level & 2) != 0) {
      return Log.DEBUG;
    }
    return Log.VERBOSE;
  }

  public static synchronized void log(int level, String tag, String msg, Throwable tr,
      String bizName, String processName) {
    if (sConfig == null || (level & sConfig.getLogLevel()) == 0) {
      return;
    }
    StringBuilder line = new StringBuilder(
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
        .append(' ').append("--VDIWEA".charAt(priority(level))).append('/').append(tag);
    if (processName != null && processName.length() > 0) {
      line.append('(').append(processName).append(')');
    }
    if (bizName != null) {
      line.append(" [").append(bizName).append(']');
    }
    line.append(": ").append(msg).append('\n');
    if (tr != null) {
      line.append(Log.getStackTraceString(tr)).append('\n');
    }
    long limit = Math.min(sConfig.getFileBlockSize(), sConfig.getMaxFileKeepSize());
    if (sCurrent == null || !sCurrent.exists() || sCurrent.length() >= limit) {
      sConfig.getLogFileRootFolder().mkdirs();
      sCurrent = new File(sConfig.getLogFileRootFolder(), sConfig.getLogcatTAG() + "-"
          + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date())
          + "-" + (sSeq++) + SUFFIX);
      cleanAllNonRetentionLogs(null);
    }
    try (Writer out = new FileWriter(sCurrent, true)) {
      out.write(line.toString());
    } catch (IOException e) {
      Log.e(TAG, "write " + sCurrent, e);
    }
  }

  /**
   * Removes the log files past the keep period, then the oldest while too many blocks or bytes
   * are kept; the block being written stays. Adds the number removed to removed[0].
   */
  public static synchronized void cleanAllNonRetentionLogs(int[] removed) {
    if (sConfig == null) {
      return;
    }
    File[] all = sConfig.getLogFileRootFolder().listFiles();
    if (all == null) {
      return;
    }
    List<File> files = new ArrayList<>();
    for (File f : all) {
      if (f.isFile() && f.getName().endsWith(SUFFIX) && !f.equals(sCurrent)) {
        files.add(f);
      }
    }
    File[] sorted = files.toArray(new File[0]);
    Arrays.sort(sorted, (a, b) -> a.lastModified() != b.lastModified()
        ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
    long total = 0;
    for (File f : sorted) {
      total += f.length();
    }
    int count = sorted.length + (sCurrent != null ? 1 : 0);
    long now = System.currentTimeMillis();
    int n = 0;
    for (File f : sorted) {
      boolean expired = now - f.lastModified() > sConfig.getFileKeepPeriod();
      if (expired || count > sConfig.getMaxFileBlockCount() || total > sConfig.getMaxFileKeepSize()) {
        long length = f.length();
        if (f.delete()) {
          n++;
          count--;
          total -= length;
        }
      }
    }
    if (removed != null && removed.length > 0) {
      removed[0] += n;
    }
  }

  private MyLog() {
  }
}
