/*
 * Hears the failures of a long connection.
 */
package com.yxcorp.livestream.longconnection;

import com.yxcorp.livestream.longconnection.exception.ChannelException;
import com.yxcorp.livestream.longconnection.exception.ClientException;
import com.yxcorp.livestream.longconnection.exception.ServerException;

/**
 * Its three methods split the failures that LongConnection reports, each on the main thread, by
 * where they came from.
 */
public interface ConnectionExceptionListener {
  /**
   * LongConnection calls this for each SCError frame and goes on reading afterwards.
   */
  void onServerException(ServerException exception);

  /**
   * Comes with a bad frame length or an unparsable message, after the socket has closed.
   */
  void onChannelException(ChannelException exception);

  void onClientException(ClientException exception);
}
