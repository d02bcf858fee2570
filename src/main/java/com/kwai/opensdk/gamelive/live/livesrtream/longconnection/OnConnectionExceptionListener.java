/*
 * Hears the long connection's failures, by where they come from.
 */
package com.kwai.opensdk.gamelive.live.livesrtream.longconnection;

import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ChannelException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ClientException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ServerException;

/**
 * Receives the long connection's failures split into three callbacks, one per exception type; each
 * callback gets the exception object itself.
 */
public interface OnConnectionExceptionListener {
    /**
     * The exception carries the push server's errorCode and errorMessage as public fields, and its
     * message joins them with a space, e.g. code 5 and "bad" give "5 bad".
     */
    void onServerException(ServerException exception);

    /**
     * ChannelException only wraps a cause, so getCause() holds the underlying failure.
     */
    void onChannelException(ChannelException exception);

    /**
     * ClientException likewise holds the underlying failure as its cause.
     */
    void onClientException(ClientException exception);
}
