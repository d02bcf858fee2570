/*
 * The long connection's channel failed (connect refused, reset, closed by the server).
 */
package com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception;

public class ChannelException extends Exception {
    public ChannelException(Throwable cause) {
        super(cause);
    }
}
