/*
 * Carries the settings KwaiLog reads during init and upload. The app id, sid, app name and root
 * folder are fixed by the constructor; retention days, block layout, logcat echo, level, device id
 * and user credentials can change afterwards. The range-checked setters log an error and keep the
 * old value when given bad input.
 */
package com.kwai.logger;

import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.kwai.logger.utils.DataUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kwai App Framework 日志组件配置类.
 */
public final class KwaiLogConfig {
  private static final String TAG = "KwaiLogConfig";
  /**
   * The defaults give 1 MiB blocks × 20 blocks = a 20 MiB total budget.
   */
  private final int FILE_BLOCK_DEFAULT = 1024 * 1024;
  private final int FILE_COUNT_DEFAULT = 20;
  /**
   * Source-retained constants for setLogLevel. ALL is the default, and KwaiLog.init forces it for
   * file output.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface LogLevle {
    int ABOVE_DEBUG = 60;
    int ABOVE_INFO = 56;
    int ALL = 63;
  }

  private final String mAppId;
  private final String mSid;
  private final String mAppName;
  private final String mFileRootFolder;
  private int mMaxDay = 3;
  private int mFileBlockSize = FILE_BLOCK_DEFAULT;
  private int mFileBlockCount = FILE_COUNT_DEFAULT;
  /**
   * This default device id goes into upload requests until setDid replaces it.
   */
  private String mDid = "ANDROID_123456"; // device id
  private boolean mEnableLogcat = true;
  private int mLogLevel = LogLevle.ALL;

  /**
   * KwaiLog.uploadAction compares this against the uid in push notices; signIn sets it.
   */
  private String mUid; // uid
  private String mToken; // user token

  /**
   * 构造函数，初始化配置必选参数.
   *
   * @param appId 日志关联AppId
   * @param appName 日志名，标识是哪个应用的日志
   * @param sid 日志上传身份标识
   * @param fileRootFolder : 日志根目录
   */
  public KwaiLogConfig(String appId, @NonNull String appName, @NonNull String sid, @NonNull String fileRootFolder) {
    // Only sid and appName are checked here; appId and fileRootFolder are stored without checks.
    DataUtils.argNonNullCheck(sid, "sid");
    DataUtils.argNonNullCheck(appName, "appName");

    this.mAppId = appId;
    this.mSid = sid;
    this.mAppName = appName;
    this.mFileRootFolder = fileRootFolder;
  }

  public String getDid() {
    return mDid;
  }

  public void setDid(String did) {
    mDid = did;
  }

  public String getSid() {
    return mSid;
  }

  public String getAppId() {
    return mAppId;
  }

  public String getFileRootFolder() {
    return mFileRootFolder;
  }

  public String getAppName() {
    return mAppName;
  }

  public boolean isEnableLogcat() {
    return mEnableLogcat;
  }

  /**
   * set is enable debug logcat.
   *
   * @param enableLogcat param
   */
  public void setEnableLogcat(boolean enableLogcat) {
    mEnableLogcat = enableLogcat;
  }

  public int getLogLevel() {
    return mLogLevel;
  }

  /**
   * KwaiLogConfig.LogLevle.ALL, KwaiLogConfig.LogLevle.ABOVE_DEBUG, KwaiLogConfig.LogLevle.ABOVE_INFO.
   *
   * @param logLevel param
   */
  public void setLogLevel(int logLevel) {
    mLogLevel = logLevel;
  }

  public int getMaxDay() {
    return mMaxDay;
  }

  /**
   * max days which can be restored.
   *
   * @param maxDay param
   */

  public void setMaxDay(@IntRange(from = 3, to = 7) int maxDay) {
    // Accepts 3 to 7 inclusive, e.g. 10 is rejected and the value stays 3.
    if (maxDay < 3 || maxDay > 7) {
      Log.e(TAG, "MaxDay : arg out or range.");
      return;
    }

    mMaxDay = maxDay;
  }

  public int getFileBlockSize() {
    return mFileBlockSize;
  }

  /**
   * set split size, the total size of all blocks is fixed on 20 MB.
   *
   * @param fileBlockSize param
   */
  public void setFileBlockSize(@IntRange(from = 1024 * 1024, to = 1024 * 1024 * 20) int fileBlockSize) {
    // Accepts 1 MiB to 20 MiB. The block count is recomputed by integer division, e.g. 3 MiB gives
    // 20 / 3 = 6 blocks, 18 MiB in total.
    if (fileBlockSize < FILE_BLOCK_DEFAULT || fileBlockSize > FILE_BLOCK_DEFAULT * FILE_COUNT_DEFAULT) {
      Log.e(TAG, "fileBlockSize : arg out or range.");
      return;
    }

    mFileBlockSize = fileBlockSize;
    mFileBlockCount = (FILE_BLOCK_DEFAULT * FILE_COUNT_DEFAULT) / fileBlockSize;
  }

  public int getFileBlockCount() {
    return mFileBlockCount;
  }

  public String getToken() {
    return mToken;
  }

  public void setToken(String token) {
    mToken = token;
  }

  public String getUid() {
    return mUid;
  }

  public void setUid(String uid) {
    mUid = uid;
  }
}
