/*
 * A live room's feed over one long connection. Subclasses decide which push servers it uses;
 * everything else goes to the long connection, which reports on the main thread after the call
 * that started it has returned.
 */
package com.kwai.gzone.live.opensdk.feed;

import com.google.protobuf.nano.MessageNano;
import com.yxcorp.livestream.longconnection.ConnectionExceptionListener;
import com.yxcorp.livestream.longconnection.LongConnection;
import com.yxcorp.livestream.longconnection.LongConnectionParams;
import com.yxcorp.livestream.longconnection.MessageHandler;
import com.yxcorp.livestream.longconnection.ProgressListener;
import com.yxcorp.livestream.longconnection.ServerPushListener;
import com.yxcorp.livestream.longconnection.listener.LiveFeedListener;

public abstract class LiveFeedConnection {
  protected final LongConnection longConnection = new LongConnection();

  /** Enters the room on the subclass's push servers. */
  public abstract void connect(LongConnectionParams params);

  /** Enters the room again on a new socket. */
  public void reconnect(LongConnectionParams params) {
    longConnection.reconnect(params);
  }

  public void disconnect() {
    longConnection.disconnect();
  }

  public boolean isConnected() {
    return longConnection.isConnected();
  }

  public LongConnection.ConnectionInfo getConnectionInfo() {
    return longConnection.getConnectionInfo();
  }

  public <T extends MessageNano> void registerHandler(int payloadType, Class<T> messageClass, MessageHandler<T> handler) {
    longConnection.registerHandler(payloadType, messageClass, handler);
  }

  public void setServerPushListener(ServerPushListener listener) {
    longConnection.setServerPushListener(listener);
  }

  public void setExceptionListener(ConnectionExceptionListener listener) {
    longConnection.setExceptionListener(listener);
  }

  public void setFeedListener(LiveFeedListener listener) {
    longConnection.setFeedListener(listener);
  }

  public void setProgressListener(ProgressListener listener) {
    longConnection.setProgressListener(listener);
  }
}
