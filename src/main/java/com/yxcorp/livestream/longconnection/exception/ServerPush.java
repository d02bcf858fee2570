/*
 * A notice the push server sent on an open connection, e.g. code 6111: the stream moved to
 * another provider.
 */
package com.yxcorp.livestream.longconnection.exception;

public class ServerPush {
  public final int code;
  public final String message;

  public ServerPush(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
