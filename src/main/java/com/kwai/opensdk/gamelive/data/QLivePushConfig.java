/*
 * The server's answer to a start or restart push request: the stream id, where to push (RTMP url
 * and hosts), where the long connection lives ("host:port"), and the encoder limits in kbps.
 */
package com.kwai.opensdk.gamelive.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills it from the JSON keys named in each SerializedName. A key missing from the answer
 * leaves its field null, or 0 for the number fields.
 */
public class QLivePushConfig {
    @SerializedName("liveStreamId")
    private String mLiveStreamId;
    @SerializedName("pushRtmpUrl")
    private String mPushRtmpUrl;
    @SerializedName("hosts")
    private List<String> mHosts;
    @SerializedName("socketHostPorts")
    private List<String> mSocketHostPorts;
    @SerializedName("fps")
    private int mFps;
    /**
     * Bitrates are longs, as the server sends them: the initial rate and the lower and upper
     * bounds.
     */
    @SerializedName("initVideoBitrate")
    private long mInitVideoBitrate;
    @SerializedName("minVideoBitrate")
    private long mMinVideoBitrate;
    @SerializedName("maxVideoBitrate")
    private long mMaxVideoBitrate;
    @SerializedName("race")
    private Race mRace;
    @SerializedName("locale")
    private String mLocale;

    public String getLiveStreamId() {
        return mLiveStreamId;
    }

    public String getPushRtmpUrl() {
        return mPushRtmpUrl;
    }

    /**
     * Only the push address and the two host lists have setters, so they alone can be replaced
     * after parsing. The stream id, fps and bitrates stay as the server sent them.
     */
    public void setPushRtmpUrl(String pushRtmpUrl) {
        mPushRtmpUrl = pushRtmpUrl;
    }

    public List<String> getHosts() {
        return mHosts;
    }

    public void setHosts(List<String> hosts) {
        mHosts = hosts;
    }

    /**
     * The entries are "host:port" strings, which DefaultLiveFeedMessageConnectorImpl splits at the
     * last colon.
     */
    public List<String> getSocketHostPorts() {
        return mSocketHostPorts;
    }

    public void setSocketHostPorts(List<String> socketHostPorts) {
        mSocketHostPorts = socketHostPorts;
    }

    public int getFps() {
        return mFps;
    }

    public long getInitVideoBitrate() {
        return mInitVideoBitrate;
    }

    public long getMinVideoBitrate() {
        return mMinVideoBitrate;
    }

    public long getMaxVideoBitrate() {
        return mMaxVideoBitrate;
    }

    public Race getRace() {
        return mRace;
    }

    public String getLocale() {
        return mLocale;
    }
}
