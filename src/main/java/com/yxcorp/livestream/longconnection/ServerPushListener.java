/*
 * Hears the notices of the push server.
 */
package com.yxcorp.livestream.longconnection;

import com.yxcorp.livestream.longconnection.exception.ServerPush;

public interface ServerPushListener {
  void onServerPush(ServerPush push);
}
