/*
 * What the anchor sends when it enters its room over the long connection; built anew for each
 * connect and reconnect.
 */
package com.kwai.opensdk.gamelive.live.livesrtream.longconnection;

/**
 * A mutable holder with chained setters and plain getters. Nothing is checked, so a field never
 * set reads back as null, 0, 0.0 or false. For example, new
 * LongConnectionParams().setLiveStreamId(id).setIsAuthor(true) leaves mToken null and mUserId 0.
 */
public class LongConnectionParams {
    private String mLiveStreamId;
    private String mDeviceId;
    private String mToken;
    private boolean mIsAuthor;
    private String mAppVer;
    private String mLocale;
    /**
     * Latitude and longitude default to 0.0, which cannot be told apart from a real position at
     * those coordinates.
     */
    private double mLatitude;
    private double mLongitude;
    private String mAttach;
    private long mUserId;
    private String mOperator;
    /**
     * A plain flag; nothing here sets or clears it between connects.
     */
    private boolean mFirstEnterRoom;
    /**
     * mRetryCount and mLastErrorCode match the int counters that ConnectionSumStatistics keeps,
     * whose last error code is described as sent with the next enter-room. Here they are just
     * values for one request.
     */
    private int mRetryCount;
    private int mLastErrorCode;
    private String mExpTag;

    /**
     * Each setter stores its argument as given, null included, and returns this so calls can be
     * chained in any order. Calling one twice keeps the last value.
     */
    public LongConnectionParams setLiveStreamId(String liveStreamId) {
        mLiveStreamId = liveStreamId;
        return this;
    }

    public LongConnectionParams setDeviceId(String deviceId) {
        mDeviceId = deviceId;
        return this;
    }

    public LongConnectionParams setToken(String token) {
        mToken = token;
        return this;
    }

    public LongConnectionParams setIsAuthor(boolean isAuthor) {
        mIsAuthor = isAuthor;
        return this;
    }

    public LongConnectionParams setAppVer(String appVer) {
        mAppVer = appVer;
        return this;
    }

    public LongConnectionParams setLocale(String locale) {
        mLocale = locale;
        return this;
    }

    public LongConnectionParams setLatitude(double latitude) {
        mLatitude = latitude;
        return this;
    }

    public LongConnectionParams setLongitude(double longitude) {
        mLongitude = longitude;
        return this;
    }

    public LongConnectionParams setAttach(String attach) {
        mAttach = attach;
        return this;
    }

    public LongConnectionParams setUserId(long userId) {
        mUserId = userId;
        return this;
    }

    public LongConnectionParams setOperator(String operator) {
        mOperator = operator;
        return this;
    }

    public LongConnectionParams setFirstEnterRoom(boolean firstEnterRoom) {
        mFirstEnterRoom = firstEnterRoom;
        return this;
    }

    public LongConnectionParams setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public LongConnectionParams setLastErrorCode(int lastErrorCode) {
        mLastErrorCode = lastErrorCode;
        return this;
    }

    public LongConnectionParams setExpTag(String expTag) {
        mExpTag = expTag;
        return this;
    }

    /**
     * Getters return the stored values unchanged; strings may be null if their setter was not
     * called.
     */
    public String getLiveStreamId() {
        return mLiveStreamId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isAuthor() {
        return mIsAuthor;
    }

    public String getAppVer() {
        return mAppVer;
    }

    public String getLocale() {
        return mLocale;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAttach() {
        return mAttach;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getOperator() {
        return mOperator;
    }

    public boolean isFirstEnterRoom() {
        return mFirstEnterRoom;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public String getExpTag() {
        return mExpTag;
    }

    /**
     * The push server ("host:port") a connection uses.
     */
    public static class ServerUriInfo {
        /**
         * Stored as given; nothing here splits it into host and port or checks its form.
         */
        private final String mServerUri;

        public ServerUriInfo(String serverUri) {
            mServerUri = serverUri;
        }

        public String getServerUri() {
            return mServerUri;
        }
    }
}
