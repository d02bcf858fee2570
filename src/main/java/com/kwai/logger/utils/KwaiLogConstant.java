/*
 * Constants of the log component: the errors an upload reports.
 */
package com.kwai.logger.utils;

/**
 * Holds the Error enum, whose constants each pair a negative code with default text.
 */
public final class KwaiLogConstant {

  /**
   * LogFileUploadTransfer sends getErrCode to onFailure; only NETWORK_UNAVAILABLE also sends
   * getErrMsg, while other failures send exception or server text.
   */
  public enum Error {
    NOT_INIT(-1, "KwaiLog is not initialised, call init() first"),
    FREQUENCE_EXCEED(-2, "an upload is already running"),
    NETWORK_UNAVAILABLE(-3, "network unavailable"),
    UPLOAD_FAILED(-4, "upload failed");

    private final int mErrCode;
    private final String mErrMsg;

    Error(int errCode, String errMsg) {
      mErrCode = errCode;
      mErrMsg = errMsg;
    }

    public int getErrCode() {
      return mErrCode;
    }

    public String getErrMsg() {
      return mErrMsg;
    }
  }

  private KwaiLogConstant() {
  }
}
