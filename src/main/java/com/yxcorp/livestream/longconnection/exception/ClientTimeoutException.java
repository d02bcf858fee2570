/*
 * The push server sent nothing for three heartbeat intervals.
 */
package com.yxcorp.livestream.longconnection.exception;

public class ClientTimeoutException extends ClientException {
  public ClientTimeoutException(String message) {
    super(message);
  }

  public ClientTimeoutException(String message, Throwable cause) {
    super(message, cause);
  }
}
