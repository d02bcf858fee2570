/*
 * Two viewing modes holding 0 and 1; the value is never read here.
 */
package com.kwai.opensdk.liveroom;

/**
 * 直播方式
 */
public enum LiveRoomType {
    DEFAULT(0),
    LIVE(1);
    private final int mValue;

    LiveRoomType(int value) {
        mValue = value;
    }
}
