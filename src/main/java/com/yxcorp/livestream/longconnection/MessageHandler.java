/*
 * Handles the messages of one payload type, parsed into their class.
 */
package com.yxcorp.livestream.longconnection;

import com.google.protobuf.nano.MessageNano;

public interface MessageHandler<T extends MessageNano> {
  void onMessage(T message);
}
