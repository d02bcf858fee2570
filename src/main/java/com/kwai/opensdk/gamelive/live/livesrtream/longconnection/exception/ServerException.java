/*
 * An error the push server sent on the long connection, with its code and message.
 */
package com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception;

public class ServerException extends Exception {
    public final int errorCode;
    public final String errorMessage;

    public ServerException(int errorCode, String errorMessage) {
        super(errorCode + " " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
