/*
 * Statistics of the anchor's push: the common live statistics plus what only a push has (frames
 * encoded and dropped, push host and server ip, resolution, push start time, sound effect). upload
 * stores them as one LivePushStatEvent report through the log manager, sent at once.
 */
package com.kwai.opensdk.gamelive.log;

import androidx.annotation.NonNull;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.kwai.opensdk.gamelive.GameLive;

/**
 * The setters return this so calls can be chained. The values only leave the object when upload
 * copies them into a new event.
 */
public class LivePushStatistics extends LiveStatistics {
    private int mVideoResolutionType;
    private long mDroppedFrameCnt;
    private long mEncodedFrameCnt;
    private String mLiveStreamHost;
    private String mLiveStreamServerIp;
    private long mLivePushStartTime;
    private int mSoundEffectType;
    private String mSoundEffectName;

    /**
     * Records the sound effect in use when the push ends.
     */
    public void endSoundEffect(int type, String name, boolean isChanged) {
        // Only type and name are kept; upload copies them into the event, with a null name
        // becoming "".
        mSoundEffectType = type;
        mSoundEffectName = name;
    }

    public LivePushStatistics setVideoResolutionType(int videoResolutionType) {
        mVideoResolutionType = videoResolutionType;
        return this;
    }

    public LivePushStatistics setDroppedFrameCnt(long droppedFrameCnt) {
        mDroppedFrameCnt = droppedFrameCnt;
        return this;
    }

    public LivePushStatistics setEncodedFrameCnt(long encodedFrameCnt) {
        mEncodedFrameCnt = encodedFrameCnt;
        return this;
    }

    public LivePushStatistics setLiveStreamHost(String liveStreamHost) {
        mLiveStreamHost = liveStreamHost;
        return this;
    }

    public LivePushStatistics setLiveStreamServerIp(String liveStreamServerIp) {
        mLiveStreamServerIp = liveStreamServerIp;
        return this;
    }

    public long getLivePushStartTime() {
        return mLivePushStartTime;
    }

    /**
     * Stored as given and copied unchanged to livePushStartTime by upload.
     */
    public void setLivePushStartTime(long livePushStartTime) {
        mLivePushStartTime = livePushStartTime;
    }

    /**
     * Builds the event from this object's push fields plus the values inherited from
     * LiveStatistics. Numeric fields never set go out as 0, and string fields go through nonNull.
     * The event is a snapshot, so setter calls after upload do not change what was logged.
     */
    @Override
    public void upload(@NonNull String feedId) {
        ClientStat.LivePushStatEvent event = new ClientStat.LivePushStatEvent();
        event.liveStreamId = nonNull(mLiveStreamId);
        // The feedId argument is sent as the event's referer.
        event.referer = nonNull(feedId);
        event.pushAddress = nonNull(getPushAddress());
        event.liveStreamHost = nonNull(mLiveStreamHost);
        event.liveStreamServerIp = nonNull(mLiveStreamServerIp);
        event.allDuration = mAllDuration;
        event.fullscreenDuration = mFullscreenDuration;
        event.prepareTime = mPrepareTime;
        event.traffic = mTraffic;
        event.blockCount = mBlockCount;
        event.droppedFrameCnt = mDroppedFrameCnt;
        event.encodedFrameCnt = mEncodedFrameCnt;
        event.videoResolutionType = mVideoResolutionType;
        event.liveErrorCode = getLiveErrorCode();
        event.sdkVersion = nonNull(getSdkVersionNum());
        event.realtimeUploadNum = getRealtimeUploadNum();
        event.serverMode = getServerMode();
        event.idc = nonNull(getIdc());
        event.mcuRetryCount = getMcuRetryCount();
        event.onlineCountLeave = mOnlineCountLeave;
        event.likeCount = mLikeCount;
        event.livePushStartTime = mLivePushStartTime;
        event.soundEffectType = mSoundEffectType;
        event.soundEffectName = nonNull(mSoundEffectName);
        // The package carries only livePushStatEvent; no other event slot is filled.
        ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
        statPackage.livePushStatEvent = event;
        GameLive.getInstance().getLogManager().logStatEvent(statPackage, true);
    }

    /**
     * Returns "" for null and any other string unchanged, so no string field of the event is ever
     * null.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
