/*
 * Argument checks of the log component.
 */
package com.kwai.logger.utils;

public final class DataUtils {

  public static void argNonNullCheck(Object value, String name) {
    if (value == null) {
      throw new IllegalArgumentException(name + " must not be null");
    }
  }

  private DataUtils() {
  }
}
