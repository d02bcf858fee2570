/*
 * An error the push server sent before it closed the connection.
 */
package com.yxcorp.livestream.longconnection.exception;

public class ServerException extends Exception {
  public final int errorCode;
  public final int subErrorCode;
  public final String errorMessage;

  public ServerException(int errorCode, int subErrorCode, String errorMessage) {
    super("server error " + errorCode + "/" + subErrorCode + ": " + errorMessage);
    this.errorCode = errorCode;
    this.subErrorCode = subErrorCode;
    this.errorMessage = errorMessage;
  }
}
