/*
 * No push server of the list could be connected.
 */
package com.yxcorp.livestream.longconnection.exception;

public class ClientConnectException extends ClientException {
  public ClientConnectException(String message) {
    super(message);
  }

  public ClientConnectException(String message, Throwable cause) {
    super(message, cause);
  }
}
