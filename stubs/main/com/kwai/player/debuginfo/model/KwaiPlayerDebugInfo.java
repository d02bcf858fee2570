/*
 * Stand-in for the video player's debug snapshot (the player itself is not rebuilt): the fields
 * that the debug panel reads, filled by whoever reports the player's state.
 */
package com.kwai.player.debuginfo.model;

public class KwaiPlayerDebugInfo {
    /** On-demand playback figures; null for live streams. */
    public AppVodQosDebugInfoNew mAppVodQosDebugInfo;
    public PlayerApplyConfig mPlayerApplyConfig;
    public String mSdkVersion;
}
