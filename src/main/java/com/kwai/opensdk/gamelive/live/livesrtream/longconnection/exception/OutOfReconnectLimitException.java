/*
 * The long connection gave up after its last reconnect attempt.
 */
package com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception;

public class OutOfReconnectLimitException extends Exception {
    public OutOfReconnectLimitException(String message) {
        super(message);
    }
}
