/*
 * Static logging front that forwards messages to a replaceable Logger; info lines are dropped
 * unless LiveRoomApi is in debug mode, while debug, warn and error always pass through.
 */
package com.kwai.opensdk.liveroom.support;

import com.kwai.opensdk.livecommon.Logger;
import com.kwai.opensdk.liveroom.LiveRoomApi;

public class LiveLog {
  public static Logger logger = Logger.DEFAULT;

  public static void logInfoIfDebug(String tag, String msg) {
    if (LiveRoomApi.getInstance().isDebug()) {
      logger.i(tag, msg);
    }
  }

  public static void logDebug(String tag, String msg) {
    logger.d(tag, msg);
  }

  public static void logWarn(String tag, String msg) {
    logger.w(tag, msg);
  }

  public static void logError(String tag, String msg) {
    logger.e(tag, msg);
  }
}
