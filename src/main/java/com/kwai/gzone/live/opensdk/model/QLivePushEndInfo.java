/*
 * The summary of a live stream that has ended, as the end-summary API returns it.
 */
package com.kwai.gzone.live.opensdk.model;

import com.google.gson.annotations.SerializedName;

public class QLivePushEndInfo {
  @SerializedName("endReason")
  public String mLiveStreamEndReason;

  @SerializedName("displayWatchingUserCount")
  public String mWatchingUserCount;

  @SerializedName("displayLikeUserCount")
  public String mLikeUserCount;

  /** Milliseconds. */
  @SerializedName("liveDuration")
  public long mLiveDuration;
}
