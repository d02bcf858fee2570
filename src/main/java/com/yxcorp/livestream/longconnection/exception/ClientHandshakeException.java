/*
 * The push server did not acknowledge the enter in time.
 */
package com.yxcorp.livestream.longconnection.exception;

public class ClientHandshakeException extends ClientException {
  public ClientHandshakeException(String message) {
    super(message);
  }

  public ClientHandshakeException(String message, Throwable cause) {
    super(message, cause);
  }
}
