/*
 * A failure on the client's side of the long connection.
 */
package com.yxcorp.livestream.longconnection.exception;

public class ClientException extends Exception {
  public ClientException(String message) {
    super(message);
  }

  public ClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
