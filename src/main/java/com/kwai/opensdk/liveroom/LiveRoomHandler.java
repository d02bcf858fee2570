/*
 * Wraps the player's `RoomHandler` together with the current stream id. Gift lists are fetched
 * over HTTP once and kept in the shared `GiftCache`. Comments and likes use the stored stream id,
 * so `setLiveStreamId` should come first. Exiting and room info go straight to the wrapped
 * handler.
 */
package com.kwai.opensdk.liveroom;

import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.opensdk.livecommon.http.HttpResponse;
import com.kwai.opensdk.liveroom.service.LiveRoomHttp;
import com.kwai.opensdk.liveroom.data.GiftCache;
import com.kwai.opensdk.liveroom.model.Gift;

import java.util.List;

public class LiveRoomHandler {

    private RoomHandler mRoomHandler;
    /**
     * Stays null until `setLiveStreamId`; requests made before then carry a null id.
     */
    private String mLiveStreamId = null;

    public LiveRoomHandler(RoomHandler roomHandler) {
        mRoomHandler = roomHandler;
    }

    public void setLiveStreamId(String liveStreamId) {
        mLiveStreamId = liveStreamId;
    }

    public HttpResponse<List<Gift>> getGiftPanel() {
        GiftCache giftCache = GiftCache.getInstance();
        // The cache is a singleton, so a panel fetched for one stream is returned to every handler
        // afterwards.
        if (giftCache.isPanelReady()) {
            return giftCache.getPanel();
        }
        giftCache.setPanel(LiveRoomHttp.getGiftPanel(mLiveStreamId));
        return giftCache.getPanel();
    }

    public HttpResponse<List<Gift>> getGiftDisplay() {
        GiftCache giftCache = GiftCache.getInstance();
        if (giftCache.isDisplayReady()) {
            return giftCache.getDisplay();
        }
        giftCache.setDisplay(LiveRoomHttp.getGiftDisplay(mLiveStreamId));
        return giftCache.getDisplay();
    }

    public HttpResponse sendComment(String content) {
        return LiveRoomHttp.sendComment(mLiveStreamId, content);
    }

    public HttpResponse sendLike() {
        return LiveRoomHttp.sendLike(mLiveStreamId);
    }

    public HttpResponse sendGift(String gaveLiveUserId, int value, int num, String batchId, long millionNum) {
        // Does not use `mLiveStreamId`; the target comes only from the arguments.
        return LiveRoomHttp.sendGift(gaveLiveUserId, value, num, batchId, millionNum);
    }

    public void exitRoom() {
        mRoomHandler.exitRoom();
    }

    public RoomHandler.LiveRoomInfo getRoomInfo() {
        return mRoomHandler.getPreparedRoomInfo();
    }

}
