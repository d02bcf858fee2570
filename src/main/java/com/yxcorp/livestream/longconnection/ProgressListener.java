/*
 * Hears the bytes a long connection moves: each frame received on a channel, and each frame sent.
 */
package com.yxcorp.livestream.longconnection;

public interface ProgressListener {
  void onProgress(long channelId, long length);

  void onProgress(long length);
}
