/*
 * Defines the handle that prepareRoom returns. Callers use it to enter and exit the room, check
 * whether pre-connection has finished, read the prepared room info and keep listeners keyed by
 * string. Nested interfaces describe a live room's play URLs per resolution with its stats, and
 * the summary given when a stream stops.
 */
package com.kwai.gzone.live.opensdk.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.gzone.live.opensdk.model.CDNUrl;
import com.kwai.gzone.live.opensdk.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.List;

public interface RoomHandler {
    void enterRoom();

    void exitRoom();

    boolean isPreConnectDone();

    @Nullable
    LiveRoomInfo getPreparedRoomInfo();

    void addListener(String key, LivePlaySDKListener LivePlaySDKListener);

    void removeListener(String key);

    interface LiveRoomInfo {
        /**
         * Annotated non-null. The LinkedHashMap keeps resolutions in insertion order, each with
         * its list of CDN URLs.
         */
        @NonNull
        LinkedHashMap<ILivePlaySDK.ResolutionType, List<CDNUrl>> getLivePlayUrls();

        String getLiveStreamId();

        String getWatchCount();

        String getLikeCount();

        UserInfo getAuthorInfo();
    }

    interface LiveRoomEndInfo {
        @Nullable String getDescription();
        @Nullable String getLiveStreamEndReason();
        @Nullable String getWatchingUserCount();
        @Nullable String getLikeUserCount();
        long getTotalWatchingDuration();
        @NonNull ILivePlaySDK.StopReason getStopReason();
        @Nullable UserInfo getAuthorInfo();
    }
}
