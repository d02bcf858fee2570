package com.kwai.opensdk.liveroom;

/**
 * 开直播相关回调
 */
public interface LiveRoomStartLiveListener {

    /**
     * 点击开启直播回调
     */
    void didClickStartLiveInLiveronmList();

}
