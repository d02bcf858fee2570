/*
 * The long connection's data could not be read as frames and messages.
 */
package com.yxcorp.livestream.longconnection.exception;

public class ChannelException extends Exception {
  public ChannelException(String message) {
    super(message);
  }

  public ChannelException(String message, Throwable cause) {
    super(message, cause);
  }
}
