/*
 * Holds the figures gathered during one live broadcast, such as timings, counts, traffic, error
 * code, server mode and push address, and hands them to a subclass's upload for reporting. Callers
 * fill it through setters that return this, so calls can be chained. Two timers keep a running
 * total across several intervals: startPrepare/endPrepare add to the prepare time, and
 * enterFullScreen/exitFullScreen add to the full-screen duration. Both use
 * SystemClock.elapsedRealtime, which keeps counting through deep sleep and is not moved by
 * wall-clock changes. A start mark of zero means no interval is open.
 */
package com.kwai.opensdk.gamelive.log;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public abstract class LiveStatistics {

    /**
     * 开播服务器模式
     **/
    private int mServerMode;

    /**
     * 服务器所在的机房
     **/
    private String mIdc;

    /**
     * 服务器连接错误码
     **/
    private long mLiveErrorCode;

    /**
     * 流id
     **/
    protected String mLiveStreamId;
    /**
     * 开始启动时间
     **/
    protected long mStartTime;

    /**
     * 开播结束时间
     **/
    protected long mEndTime;

    /**
     * 首帧时间
     **/
    protected long mFirstFeedTime;

    /**
     * 全屏时长
     **/
    protected long mFullscreenDuration;

    /**
     * 总时长
     **/
    protected long mAllDuration;

    /**
     * 流时长
     **/
    protected long mStreamDuration;

    /**
     * 点赞数
     **/
    protected long mLikeCount;

    /**
     * 退出时的在线人数
     **/
    protected long mOnlineCountLeave;

    /**
     * 是否超出配额
     **/
    protected boolean mIsQuotaOut = true;

    /**
     * 耗费流量
      **/
    protected long mTraffic;

    /**
     * 累计准备耗时(单位:ms)
     */
    protected long mPrepareTime;

    /**
     * 卡顿次数
     */
    protected long mBlockCount;

    /**
     * 重试次数
     */
    protected int mRetryCount;

    /**
     * 缓冲时间
     */
    protected float mBufferTime;

    /**
     * 当前版本
     */
    protected int mRaceVersion;

    /**
     * 推流地址
     */
    private String mPushAddress;

    /**
     * sdk 版本号
     */
    private String mSdkVersionNum;

    /**
     * 准备开始时间
     **/
    private long mStartPrepareTime;

    /**
     * 上报次数
     **/
    private long mRealtimeUploadNum;
    /**
     * 进入全屏开始时间
     **/
    private long mFullScreenStartTime = 0;

    /**
     * mcu重试次数
     */
    private int mMcuRetryCnt;

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Stores the value as given, with no range check, and returns this so calls chain, for example
     * setStartTime(a).setEndTime(b).
     */
    public LiveStatistics setStartTime(long startTime) {
        mStartTime = startTime;
        return this;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public LiveStatistics setEndTime(long endTime) {
        mEndTime = endTime;
        return this;
    }

    public long getFirstFeedTime() {
        return mFirstFeedTime;
    }

    public LiveStatistics setFirstFeedTime(long firstFeedTime) {
        mFirstFeedTime = firstFeedTime;
        return this;
    }

    public long getFullscreenDuration() {
        return mFullscreenDuration;
    }

    public long getLikeCount() {
        return mLikeCount;
    }

    public long getTraffic() {
        return mTraffic;
    }

    /**
     * Each subclass decides how the collected values are reported for feedId; nothing in this
     * class calls it, so the fields must be filled before calling.
     */
    public abstract void upload(@NonNull String feedId);

    public long getPrepareTime() {
        return mPrepareTime;
    }

    public long getBlockCount() {
        return mBlockCount;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public LiveStatistics setLiveStreamId(String liveStreamId) {
        mLiveStreamId = liveStreamId;
        return this;
    }

    public LiveStatistics setFullscreenDuration(long fullscreenDuration) {
        mFullscreenDuration = fullscreenDuration;
        return this;
    }

    public LiveStatistics setAllDuration(long duration) {
        mAllDuration = duration;
        return this;
    }

    public LiveStatistics setStreamDuration(long duration) {
        mStreamDuration = duration;
        return this;
    }

    public LiveStatistics setLikeCount(long likeCount) {
        mLikeCount = likeCount;
        return this;
    }

    public LiveStatistics setOnlineCountLeave(long onlineCountLeave) {
        mOnlineCountLeave = onlineCountLeave;
        return this;
    }

    public LiveStatistics setQuotaOut(boolean isQuotaOut) {
        mIsQuotaOut = isQuotaOut;
        return this;
    }

    public LiveStatistics setTraffic(long traffic) {
        mTraffic = traffic;
        return this;
    }

    public LiveStatistics setPrepareTime(long prepareTime) {
        mPrepareTime = prepareTime;
        return this;
    }

    public LiveStatistics setBlockCount(long blockCount) {
        mBlockCount = blockCount;
        return this;
    }

    public LiveStatistics setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public LiveStatistics setBufferTime(float bufferTime) {
        this.mBufferTime = bufferTime;
        return this;
    }

    /**
     * Calling this again before endPrepare restarts the interval, and the time from the earlier
     * start is never counted.
     */
    public LiveStatistics startPrepare() {
        this.mStartPrepareTime = SystemClock.elapsedRealtime();
        return this;
    }

    public LiveStatistics endPrepare() {
        // A zero mark means no interval is open, so calling this without startPrepare, or twice in
        // a row, adds nothing.
        if (mStartPrepareTime <= 0) {
            return this;
        }

        // Example: the mark is 5000 ms and the clock now reads 7500 ms, so 2500 ms is added to any
        // earlier prepare total.
        long duration = SystemClock.elapsedRealtime() - mStartPrepareTime;
        setPrepareTime(getPrepareTime() + duration);
        // Clearing the mark closes the interval, so the same time cannot be added twice.
        mStartPrepareTime = 0;
        return this;
    }

    /**
     * Read-modify-write through the getter and setter; starting from 0, three calls leave a like
     * count of 3.
     */
    public void addLikeCount() {
        setLikeCount(getLikeCount() + 1);
    }

    public void addRetryCount() {
        setRetryCount(getRetryCount() + 1);
    }

    public LiveStatistics setRaceVersion(int raceVersion) {
        this.mRaceVersion = raceVersion;
        return this;
    }

    /**
     * Overwrites any open mark, so a second enter without an exit drops the time from the first
     * enter.
     */
    public LiveStatistics enterFullScreen() {
        mFullScreenStartTime = SystemClock.elapsedRealtime();
        return this;
    }

    public LiveStatistics exitFullScreen() {
        // Works like endPrepare: with no open mark, the call changes nothing.
        if (mFullScreenStartTime <= 0) {
            return this;
        }

        // Example: entering at 10000 ms and exiting at 13000 ms adds 3000 ms to the full-screen
        // total.
        long duration = SystemClock.elapsedRealtime() - mFullScreenStartTime;
        setFullscreenDuration(getFullscreenDuration() + duration);
        mFullScreenStartTime = 0;
        return this;
    }

    public String getPushAddress() {
        return mPushAddress;
    }

    public LiveStatistics setPushAddress(String pushAddress) {
        mPushAddress = pushAddress;
        return this;
    }


    public String getSdkVersionNum() {
        return mSdkVersionNum;
    }

    public LiveStatistics setSdkVersionNum(String sdkVersionNum) {
        mSdkVersionNum = sdkVersionNum;
        return this;
    }

    public long getRealtimeUploadNum() {
        return mRealtimeUploadNum;
    }

    public LiveStatistics setRealtimeUploadNum(long realtimeUploadNum) {
        mRealtimeUploadNum = realtimeUploadNum;
        return this;
    }


    /**
     * Stores the connection error code as given; this class sets no code of its own.
     */
    public LiveStatistics setLiveErrorCode(long errorCode) {
        this.mLiveErrorCode = errorCode;

        return this;
    }

    public long getLiveErrorCode() {
        return this.mLiveErrorCode;
    }


    public LiveStatistics setServerMode(int serverMode) {
        this.mServerMode = serverMode;
        return this;
    }

    public int getServerMode() {
        return this.mServerMode;
    }

    public LiveStatistics setIdc(String idc) {
        this.mIdc = idc;
        return this;
    }

    public String getIdc() {
        return this.mIdc;
    }

    /**
     * Stores the MCU retry count as given, in its own field apart from mRetryCount, so
     * addRetryCount never changes it.
     */
    public LiveStatistics setMcuRetryCount(int cnt) {
        this.mMcuRetryCnt = cnt;
        return this;
    }

    public int getMcuRetryCount() {
        return this.mMcuRetryCnt;
    }

}
