/*
 * Plain public holder for a room's info and end info, its player adapter, gift list, viewer and
 * like counters, barrage visibility and the chosen resolution with its CDN URLs. The constructor
 * sets nothing, so every field starts at its Java default.
 */
package com.kwai.opensdk.liveroom.model;

import android.util.Pair;

import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.CDNUrl;
import com.kwai.opensdk.liveroom.player.KsLivePlayerAdapter;

import java.util.List;

public class LiveRoomModeData {
    public RoomHandler.LiveRoomInfo liveRoomInfo;
    public RoomHandler.LiveRoomEndInfo liveRoomEndInfo;
    public KsLivePlayerAdapter ijkPlayerAdapter;
    public List<Gift> giftList;
    public long watchCount;
    public String displayLikeCount;
    public long likeCount;
    public boolean hideBarrage;
    public Pair<ILivePlaySDK.ResolutionType, List<CDNUrl>> liveStreamUrl;

    public LiveRoomModeData() {

    }

}
