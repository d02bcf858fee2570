/*
 * The game's settings for live streaming: game id, app name and version, where logs go, and the
 * record type ("0" screen capture, "1" view capture, anything else chosen by the SDK).
 */
package com.kwai.opensdk.gamelive;

public interface GameLiveConfig {
    int getGameId();

    String getAppName();

    String getAppVersion();

    int getAppVersionCode();

    String getLogDir();

    String getRecordType();
}
