/*
 * A live-end response, deserialized with result and error_message, that also describes why a room
 * ended. It can also be built directly from a stop reason, an end description and an author. The
 * stop reason defaults to AUTHOR_STOP, and the author info stays null until a caller supplies it.
 */
package com.kwai.gzone.live.opensdk.playinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.QLivePushEndInfo;
import com.kwai.gzone.live.opensdk.model.UserInfo;

public class LiveEndResponse extends QLivePushEndInfo implements ApiResult, RoomHandler.LiveRoomEndInfo {
  @SerializedName("result")
  public int result;

  @SerializedName("error_message")
  public String errorMessage;

  /**
   * Defaults to AUTHOR_STOP, so an instance made by the no-arg constructor reports that reason
   * until setStopReason is called.
   */
  private ILivePlaySDK.StopReason stopReason = ILivePlaySDK.StopReason.AUTHOR_STOP;

  private UserInfo authorInfo;

  public LiveEndResponse() {
  }

  public LiveEndResponse(ILivePlaySDK.StopReason stopReason, String mLiveStreamEndReason, UserInfo authorInfo) {
    this.stopReason = stopReason;
    this.mLiveStreamEndReason = mLiveStreamEndReason;
    // A null author leaves the field at its current value, which is null on a newly built object.
    if (authorInfo != null) {
      this.authorInfo = authorInfo;
    }
  }

  @Override
  public int getResult() {
    return result;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  public void setAuthorInfo(UserInfo authorInfo) {
    this.authorInfo = authorInfo;
  }

  @NonNull
  @Override
  public ILivePlaySDK.StopReason getStopReason() {
    return stopReason;
  }

  public void setStopReason(ILivePlaySDK.StopReason stopReason) {
    this.stopReason = stopReason;
  }

  @Nullable
  @Override
  public String getDescription() {
    // Returns the same value as getLiveStreamEndReason, and the constructor's end-reason argument
    // is stored there.
    return mLiveStreamEndReason;
  }

  @Nullable
  @Override
  public String getWatchingUserCount() {
    return mWatchingUserCount;
  }

  @Override
  public long getTotalWatchingDuration() {
    // Reports the inherited mLiveDuration as the total watching duration.
    return mLiveDuration;
  }

  @Nullable
  @Override
  public String getLikeUserCount() {
    return mLikeUserCount;
  }

  @Nullable
  @Override
  public String getLiveStreamEndReason() {
    return mLiveStreamEndReason;
  }

  @Nullable
  @Override
  public UserInfo getAuthorInfo() {
    return authorInfo;
  }
}
