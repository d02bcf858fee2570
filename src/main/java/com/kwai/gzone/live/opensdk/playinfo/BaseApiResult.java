/*
 * An API answer that carries nothing but its result code and error message.
 */
package com.kwai.gzone.live.opensdk.playinfo;

import com.google.gson.annotations.SerializedName;

public class BaseApiResult implements ApiResult {
  @SerializedName("result")
  public int result;

  @SerializedName("error_message")
  public String errorMessage;

  @Override
  public int getResult() {
    return result;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }
}
