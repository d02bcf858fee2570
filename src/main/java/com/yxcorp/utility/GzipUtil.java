/*
 * Gzip compression of a byte array.
 */
package com.yxcorp.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
  /**
   * The gzip-compressed bytes of data.
   */
  public static byte[] gzip(byte[] data) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
      gzip.write(data);
    } catch (IOException e) {
      // a ByteArrayOutputStream does not fail
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }
}
