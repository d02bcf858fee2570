/*
 * Echoes log records to logcat. Levels are bits (2 debug, 4 info, 8 warn, 16 error); a record is
 * echoed when the tracer is enabled and its level is in the mask.
 */
package com.kwai.components;

import android.util.Log;

public class LogcatTracer {
  private final int mLevelMask;
  private final boolean mEnable;
  private final String mTag;

  public LogcatTracer(int levelMask, boolean enable, String tag) {
    mLevelMask = levelMask;
    mEnable = enable;
    mTag = tag;
  }

  public void trace(int level, Thread thread, long timeMs, String tag, String msg, Throwable tr) {
    if (!mEnable || (level & mLevelMask) == 0) {
      return;
    }
    String text = "[" + thread.getName() + "][" + tag + "] " + msg;
    if (tr != null) {
      text += '\n' + Log.getStackTraceString(tr);
    }
    Log.println(MyLog.priority(level), mTag, text);
  }
}
