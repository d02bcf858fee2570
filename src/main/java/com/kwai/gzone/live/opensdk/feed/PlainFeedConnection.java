/*
 * A feed connection to the first of its push servers that answers, tried in the given order.
 */
package com.kwai.gzone.live.opensdk.feed;

import com.yxcorp.livestream.longconnection.LongConnectionParams;

import java.util.List;

public class PlainFeedConnection extends LiveFeedConnection {
  public PlainFeedConnection(List<String> hostPorts) {
    longConnection.setHostPorts(hostPorts);
  }

  @Override
  public void connect(LongConnectionParams params) {
    longConnection.connect(params);
  }
}
