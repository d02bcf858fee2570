/*
 * Result of a log upload: progress in bytes sent, then either success or an error code and text.
 */
package com.kwai.logger;

public interface KwaiUploadListener {
  void onProgress(long totalSize, long finishedSize);

  void onFailure(int errorCode, String errorMsg);

  void onSuccess();
}
