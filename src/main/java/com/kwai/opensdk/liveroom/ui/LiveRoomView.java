/*
 * Declares what a live room screen offers its controller: showing loading state, gifts, cover,
 * title, live identifiers, toasts and live or end info, sending gifts, and exposing its combined
 * mode data, its current mode and a View through getView.
 */
package com.kwai.opensdk.liveroom.ui;

import android.view.View;

import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.opensdk.liveroom.model.Gift;
import com.kwai.opensdk.liveroom.model.LiveRoomModeData;

import java.util.List;

public interface LiveRoomView {
    void setLoading(boolean loading);

    void setGifts(List<Gift> gifts);

    void setCoverUrl(String coverUrl);

    void setLiveInfo(long liveId, String showUrl);

    void sendGift(Gift gift, int cnt);

    void setTitle(String title);

    void setSdkDefaultLiveRoomListener(LiveRoomController controller);

    void setLiveId(long liveId);

    LiveRoomModeData getAllData();

    View getView();

    int getCurrentMode();

    void showToast(String content);

    void showLiveInfo(RoomHandler.LiveRoomInfo info);

    void showEndInfo(RoomHandler.LiveRoomEndInfo info);
}
