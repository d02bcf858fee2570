/*
 * The play configuration of a live stream as the play API returns it: the stream, its anchor, its
 * play URLs (one list, and one per resolution) and the push servers of its long connection.
 */
package com.kwai.gzone.live.opensdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QLivePlayConfig {
  @SerializedName("liveStreamId")
  public String mLiveStreamId;

  @SerializedName("displayLikeCount")
  public String mDisplayLikeCount;

  @SerializedName("displayWatchingCount")
  public String mDisplayWatchingCount;

  /** Handed to the push server when the viewer enters the room. */
  @SerializedName("attach")
  public String mAttach;

  @SerializedName("user")
  public UserInfo mUserInfo;

  @SerializedName("playUrls")
  public List<CDNUrl> mPlayUrls;

  @SerializedName("liveAdaptiveManifest")
  public List<Object> mLiveAdaptiveManifests;

  @SerializedName("multiResolutionPlayUrls")
  List<ResolutionPlayUrls> mMultiResolutionPlayUrls;

  @SerializedName("socketHostPorts")
  List<String> mSocketHostPorts;

  @SerializedName("horseRace")
  Race mHorseRace;

  @SerializedName("locale")
  String mLocale;

  public String getLiveStreamId() {
    return mLiveStreamId;
  }

  public List<ResolutionPlayUrls> getMultiResolutionPlayUrls() {
    return mMultiResolutionPlayUrls == null ? new ArrayList<ResolutionPlayUrls>() : mMultiResolutionPlayUrls;
  }

  public List<CDNUrl> getPlayUrls() {
    return mPlayUrls == null ? new ArrayList<CDNUrl>() : mPlayUrls;
  }

  /** "host:port" of each push server. */
  public List<String> getSocketHostPorts() {
    return mSocketHostPorts == null ? new ArrayList<String>() : mSocketHostPorts;
  }

  /** A race without rounds when the server sent none. */
  public Race getHorseRace() {
    if (mHorseRace == null) {
      mHorseRace = new Race();
    }
    return mHorseRace;
  }

  public String getLocale() {
    return mLocale;
  }
}
