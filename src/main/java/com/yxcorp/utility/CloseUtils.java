/*
 * Closes a stream and ignores the failure of doing so.
 */
package com.yxcorp.utility;

import java.io.Closeable;

public class CloseUtils {
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (Exception ignored) {
      // nothing left to do with a stream that can't close
    }
  }
}
