/*
 * Supplies the per-room settings the dispatcher reads to choose a connection type and build
 * connection parameters.
 */
package com.kwai.gzone.live.opensdk.feed;

import com.kwai.gzone.live.opensdk.model.Race;

import java.util.List;

public interface LiveFeedConfig {
  String getLiveStreamId();
  List<String> getSocketHostPorts();
  Race getRace();
  boolean isAuthor();
  String getLocale();
  String getExpTag();
  boolean isEnterRoomPending();
  String getAttach();
  boolean isLowLatency();
}
