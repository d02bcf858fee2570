/*
 * Reports live-room statistics events to the SDK environment listener and stamps each one with the
 * anchor and stream ids kept in static state. enterRoom sets those ids, so events sent before it
 * carry the initial field values.
 */
package com.kwai.opensdk.liveroom.service;

import com.kwai.opensdk.liveroom.LiveRoomApi;

import java.util.HashMap;
import java.util.Map;

public class LiveStats {
    private static String anchorId = "";
    private static String streamId = "";
    public static boolean likeSuppressed = false;

    public static void report(String event, Map<String, String> params) {
        // While likeSuppressed is set, like events are dropped before ids are attached or the
        // listener is called.
        if (likeSuppressed && "wwp_like".equals(event)) {
            return;
        }
        params = attachIds(params);
        if (params == null || LiveRoomApi.getInstance().getSDKEnvListener() == null) return;
        LiveRoomApi.getInstance().getSDKEnvListener().onStatistics(event, params);
    }

    /**
     * The caller's map is changed in place, and a null map becomes a new one.
     */
    private static Map<String, String> attachIds(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("wwp_anchor_id", anchorId);
        params.put("wwp_stream_id", streamId);
        return params;
    }

    public static void enterRoom(String newAnchorId, String newStreamId) {
        // The ids are stored before the enter event is reported, so that event already carries the
        // new room; suppression is cleared for it.
        anchorId = newAnchorId;
        streamId = newStreamId;
        likeSuppressed = false;
        report("wwp_enter", null);
    }

    // Maps a quality name to its short stream key; unknown names pass through unchanged.
    public static String mapQuality(String p) {
        // p must be non-null, since a switch on a null String throws NullPointerException.
        switch (p) {
            case "standard":
                return "sd";
            case "high":
                return "hd";
            case "super":
                return "hfd";
            case "blueRay":
                return "blue";
            default:
                return p;
        }
    }
}
