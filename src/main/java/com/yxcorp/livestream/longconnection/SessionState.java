/*
 * What a room's long connection remembers across its connects: the server it last used, the last
 * error code, the retries made so far and when the first feed arrived. The next connect's
 * parameters carry the retry count and the last error code.
 */
package com.yxcorp.livestream.longconnection;

import android.os.SystemClock;

public class SessionState {
  private LongConnection.ConnectionInfo connectionInfo;
  private String lastServerUri;
  private int lastErrorCode;
  private int retryCount;
  private long connectStartTime;
  private long firstFeedTime;

  public void onStartConnect() {
    connectStartTime = SystemClock.elapsedRealtime();
  }

  public void setLastErrorCode(int code) {
    lastErrorCode = code;
  }

  public int getLastErrorCode() {
    return lastErrorCode;
  }

  public void setConnectionInfo(LongConnection.ConnectionInfo info) {
    connectionInfo = info;
    if (info != null) {
      lastServerUri = info.getServerUri();
    }
  }

  public LongConnection.ConnectionInfo getConnectionInfo() {
    return connectionInfo;
  }

  public void setLastServerUri(String serverUri) {
    lastServerUri = serverUri;
  }

  /** Keeps the time of the first feed since the connect started. */
  public void onFeedReceived() {
    if (firstFeedTime < connectStartTime) {
      firstFeedTime = SystemClock.elapsedRealtime();
    }
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void increaseRetryCount() {
    retryCount++;
  }
}
