/*
 * Builds the game service URLs, choosing the test or production host each time from LiveRoomApi's
 * test-dev flag, so a flag change affects the next call.
 */
package com.kwai.opensdk.liveroom.support;

import com.kwai.opensdk.liveroom.LiveRoomApi;

public class ServerUrls {
  private static String gameBaseUrl() {
    return (LiveRoomApi.getInstance().isTestDev() ? "http://open-test.example" : "https://open.example")
        + "/game/";
  }
  private static String sogameBaseUrl() {
    return LiveRoomApi.getInstance().isTestDev()
        ? "http://game-dev.test.example"
        : "https://game.example";
  }

  public static String getLiveUrl() {
    return gameBaseUrl() + "live/";
  }

  public static String getGameCenterLiveUrl() {
    return sogameBaseUrl() + "/gamecenter/live";
  }
}
