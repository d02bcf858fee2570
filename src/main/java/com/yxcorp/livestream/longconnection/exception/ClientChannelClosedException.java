/*
 * The socket of the long connection failed while reading or writing.
 */
package com.yxcorp.livestream.longconnection.exception;

public class ClientChannelClosedException extends ClientException {
  public ClientChannelClosedException(String message) {
    super(message);
  }

  public ClientChannelClosedException(String message, Throwable cause) {
    super(message, cause);
  }
}
