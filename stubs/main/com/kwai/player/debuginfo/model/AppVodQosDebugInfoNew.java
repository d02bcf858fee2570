/*
 * Stand-in for the player's on-demand quality figures (the player is not rebuilt): the fields that
 * the debug panel reads, and the download speed text built from them.
 */
package com.kwai.player.debuginfo.model;

import java.util.Locale;

public class AppVodQosDebugInfoNew {
    public String transcodeType;
    public String metaVideoDecoderInfo;
    public String metaAudioDecoderInfo;
    public String metaComment;
    public String currentState;
    public String fullErrorMsg;
    public String blockStatus;
    public String startPlayBlockStatus;
    public String dccAlgStatus;
    public String avQueueStatus;
    public String dccStatus;
    public String host;
    public String domain;
    public String serverIp;
    public String cacheCurrentReadingUri;
    public String vodAdaptiveInfo;

    public int metaWidth;
    public int metaHeight;
    public int ffpLoopCnt;
    public int alivePlayerCnt;
    public int cacheErrorCode;
    public int cacheStopReason;
    public float metaFps;

    public long bitrate;
    public long totalCostFirstScreen;
    public long firstScreenWithoutAppCost;
    public long metaDurationMs;
    public long currentPositionMs;
    public long playableDurationMs;
    public long preLoadedMsWhenAbort;
    public long preLoadMs;
    public long cacheTotalBytes;
    public long cacheDownloadedBytes;
    public long cacheSpeedCalCurrentSpeedKbps;

    public boolean usePreLoad;
    public boolean preLoadFinish;
    public boolean startPlayBlockUsed;
    public boolean dccAlgConfigEnabled;
    public boolean dccAlgUsed;
    public boolean cacheEnabled;
    public boolean cacheIsReadingCachedFile;

    public String getPrettyDownloadSpeedInfo() {
        return String.format(Locale.US, "%d kbps | %d/%d KB", cacheSpeedCalCurrentSpeedKbps,
                cacheDownloadedBytes / 1024, cacheTotalBytes / 1024);
    }
}
