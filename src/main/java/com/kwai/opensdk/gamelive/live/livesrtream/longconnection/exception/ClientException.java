/*
 * The long connection failed on this side (a frame that could not be built or read).
 */
package com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
