/*
 * The push server's error codes that make reconnecting pointless.
 */
package com.yxcorp.livestream.longconnection.util;

public class ErrorCodes {
  /** The access token was refused. */
  public static final int TOKEN_REJECTED = 60;

  /**
   * 6xx: the live is over for this viewer (ended, stopped by an admin, the viewer kicked).
   */
  public static boolean isFatalCode(int code) {
    return code >= 600 && code < 700;
  }

  /**
   * The server refused who the viewer is.
   */
  public static boolean isRejectedCode(int code) {
    return code == TOKEN_REJECTED;
  }
}
