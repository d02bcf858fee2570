/*
 * Exposes a response's numeric result code and its error message together.
 */
package com.kwai.gzone.live.opensdk.playinfo;

public interface ApiResult {
  int getResult();

  String getErrorMessage();
}
