/*
 * Supplies the per-room settings the dispatcher reads to choose a connection type and build
 * connection parameters.
 */
package com.kwai.gzone.live.opensdk.feed;

import com.kwai.gzone.live.opensdk.model.Race;

import java.util.List;

public interface LiveFeedConfig {
  String getUserId();
  List<String> getTags();
  Race getRace();
  boolean isRaceEnabled();
  String getClientType();
  String getLiveId();
  boolean isPlayback();
  String getRoomId();
  boolean isLowLatency();
}
