/*
 * Builds the file log's settings from KwaiLog's: root folder, logcat tag (the app name) and level.
 */
package com.kwai.logger.utils;

import com.kwai.components.MyLogConfig;

import java.io.File;

public final class LogConfigUtils {

  public static Builder create(String rootFolder, String appName, int logLevel) {
    return new Builder(rootFolder, appName, logLevel);
  }

  public static final class Builder {
    private final String mRootFolder;
    private final String mAppName;
    private final int mLogLevel;

    Builder(String rootFolder, String appName, int logLevel) {
      mRootFolder = rootFolder;
      mAppName = appName;
      mLogLevel = logLevel;
    }

    public MyLogConfig build() {
      return new MyLogConfig(new File(mRootFolder), mAppName, mLogLevel);
    }
  }

  private LogConfigUtils() {
  }
}
