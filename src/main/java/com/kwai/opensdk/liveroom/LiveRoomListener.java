package com.kwai.opensdk.liveroom;

import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;
import com.kwai.opensdk.liveroom.model.Gift;

/**
 * 观看直播相关回调
 */
public interface LiveRoomListener {

    /**
     * 进房失败回调
     */
    void onEnterRoomError(String liveStreamId, String errorCode, String msg);

    /**
     * 开始进入房间回调
     */
    void onEnterRoomStart(String liveStreamId);

    /**
     * 进房成功回调
     */
    void onEnterRoomSuccess(String liveStreamId, LiveRoomHandler liveRoomHandler);

    /**
     * 直播数据回调
     */
    void onReceiveMessage(QLiveDataBundle bundle);

    /**
     * 当前在线人数回调
     */
    void onAudienceCountChanged(long watchUserCount);

    /**
     * 直播点赞数增加回调
     */
    void onLikeCountChanged(long likeCount, String userName);

    /**
     * 直播间信息更新回调
     */
    void onRoomInfoUpdate(RoomHandler.LiveRoomInfo roomInfo);

    /**
     * 主播暂停回调
     */
    void onAuthorPause(ILivePlaySDK.AuthorPauseReason reason, long seconds);

    /**
     * 主播恢复直播回调
     */
    void onAuthorResume();

    /**
     * 直播结束回调
     */
    void onLiveEnd(RoomHandler.LiveRoomEndInfo endInfo);

    /**
     * 分享点击回调
     */
    void onShareClick();

    /**
     * 送出礼物回调
     */
    void onSendGift(Gift gift, int number);


}
