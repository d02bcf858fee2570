/*
 * Stand-in for the native engine's QoS snapshot (Arya, not rebuilt): the counts the stand-in engine
 * kept for its current push.
 */
package com.kwai.video.arya;

public class QosInfo {
    private final long droppedVideoFrames;
    private final long encodedFrames;
    private final long uploadedKByte;
    private final String rtmpHostIP;
    private final String idc;

    QosInfo(long droppedVideoFrames, long encodedFrames, long uploadedKByte, String rtmpHostIP, String idc) {
        this.droppedVideoFrames = droppedVideoFrames;
        this.encodedFrames = encodedFrames;
        this.uploadedKByte = uploadedKByte;
        this.rtmpHostIP = rtmpHostIP;
        this.idc = idc;
    }

    public long getDroppedVideoFrames() {
        return droppedVideoFrames;
    }

    public long getEncodedFrames() {
        return encodedFrames;
    }

    public long getUploadedKByte() {
        return uploadedKByte;
    }

    /** The stand-in has no transport, so it never fails, re-sends, blocks or retries. */
    public long getErrorCode() {
        return 0;
    }

    public long getRtUploadNum() {
        return encodedFrames;
    }

    public long getBlockCnt() {
        return 0;
    }

    public int getRetryCnt() {
        return 0;
    }

    public String getRtmpHostIP() {
        return rtmpHostIP;
    }

    public String getSdkVersion() {
        return "arya-standin";
    }

    public String getIdc() {
        return idc;
    }
}
