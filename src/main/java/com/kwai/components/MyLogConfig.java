/*
 * Settings of the file log: root folder, logcat tag, level mask, block size and count, and how
 * long (ms) and how much (bytes) of the log files is kept. MyLog reads them on every write, so a
 * change made after MyLog.init takes effect with the next record.
 */
package com.kwai.components;

import java.io.File;

public class MyLogConfig {
  private final File mLogFileRootFolder;
  private final String mLogcatTAG;
  private volatile int mLogLevel;
  private volatile long mFileKeepPeriod = 3 * 86400000L;
  private volatile int mFileBlockSize = 1024 * 1024;
  private volatile int mMaxFileBlockCount = 20;
  /** 0 means block size × block count. */
  private volatile long mMaxFileKeepSize;

  public MyLogConfig(File logFileRootFolder, String logcatTAG, int logLevel) {
    mLogFileRootFolder = logFileRootFolder;
    mLogcatTAG = logcatTAG;
    mLogLevel = logLevel;
  }

  public File getLogFileRootFolder() {
    return mLogFileRootFolder;
  }

  public String getLogcatTAG() {
    return mLogcatTAG;
  }

  public int getLogLevel() {
    return mLogLevel;
  }

  public void setLogLevel(int logLevel) {
    mLogLevel = logLevel;
  }

  public long getFileKeepPeriod() {
    return mFileKeepPeriod;
  }

  public void setFileKeepPeriod(long fileKeepPeriod) {
    mFileKeepPeriod = fileKeepPeriod;
  }

  public int getFileBlockSize() {
    return mFileBlockSize;
  }

  public void setFileBlockSize(int fileBlockSize) {
    mFileBlockSize = fileBlockSize;
  }

  public int getMaxFileBlockCount() {
    return mMaxFileBlockCount;
  }

  public void setMaxFileBlockCount(int maxFileBlockCount) {
    mMaxFileBlockCount = maxFileBlockCount;
  }

  public long getMaxFileKeepSize() {
    return mMaxFileKeepSize > 0 ? mMaxFileKeepSize : (long) mFileBlockSize * mMaxFileBlockCount;
  }

  public void setMaxFileKeepSize(long maxFileKeepSize) {
    mMaxFileKeepSize = maxFileKeepSize;
  }
}
