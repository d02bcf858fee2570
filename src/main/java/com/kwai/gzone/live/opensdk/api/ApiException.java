/*
 * Carries a failed ApiResult along with its result code and error message; getMessage returns the
 * server's message.
 */
package com.kwai.gzone.live.opensdk.api;

import com.kwai.gzone.live.opensdk.playinfo.ApiResult;

public class ApiException extends Exception {
  /**
   * Marked transient, so the response object is left out when the exception is serialized.
   */
  public final transient ApiResult response;
  public final int code;
  public final String message;

  public ApiException(ApiResult response) {
    this.response = response;
    this.code = response.getResult();
    this.message = response.getErrorMessage();
  }

  @Override
  public String getMessage() {
    return message;
  }

  public int getCode() {
    return code;
  }
}
