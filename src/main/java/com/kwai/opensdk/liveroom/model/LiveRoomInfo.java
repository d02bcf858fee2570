/*
 * Holds two public id strings; clear resets both to empty strings, not null.
 */
package com.kwai.opensdk.liveroom.model;

public class LiveRoomInfo {
    public String anchorId;
    public String liveStreamId;

    public void clear() {
        anchorId = "";
        liveStreamId = "";
    }
}
