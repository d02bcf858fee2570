/*
 * A deserialized play-configuration response that also serves as live room info. It adds the
 * result and error_message fields and builds a map from resolution to URL lists on demand from the
 * inherited play-url data.
 */
package com.kwai.gzone.live.opensdk.playinfo;

import com.google.gson.annotations.SerializedName;
import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.CDNUrl;
import com.kwai.gzone.live.opensdk.model.QLivePlayConfig;
import com.kwai.gzone.live.opensdk.model.ResolutionPlayUrls;
import com.kwai.gzone.live.opensdk.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class PlayConfigResponse extends QLivePlayConfig implements ApiResult, RoomHandler.LiveRoomInfo {
  @SerializedName("result")
  public int result;

  @SerializedName("error_message")
  public String errorMessage;

  /**
   * Once filled it is reused, and its insertion order follows the order of the server's
   * multi-resolution list.
   */
  private final LinkedHashMap<ILivePlaySDK.ResolutionType, List<CDNUrl>> urlsByResolution = new LinkedHashMap<>();

  @Override
  public int getResult() {
    return result;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  @Override
  public LinkedHashMap<ILivePlaySDK.ResolutionType, List<CDNUrl>> getLivePlayUrls() {
    synchronized (urlsByResolution) {
      // Builds only while the map is empty, so once it has entries, later calls return the same
      // map object unchanged.
      if (urlsByResolution.isEmpty()) {
        for (ResolutionPlayUrls urls : getMultiResolutionPlayUrls()) {
          // Entries whose type names map to the same resolution share one key, and the later
          // entry's URLs replace the earlier ones.
          urlsByResolution.put(ILivePlaySDK.ResolutionType.fromName(urls.mType), urls.mUrls);
        }
      }
    }
    // Fall back to the single play url list as standard resolution
    if (urlsByResolution.isEmpty() && mPlayUrls != null && mPlayUrls.size() > 0) {
      // Example: with no multi-resolution entries and two plain URLs, the result is one STANDARD
      // key holding both URLs.
      urlsByResolution.put(ILivePlaySDK.ResolutionType.STANDARD, mPlayUrls);
    }
    return urlsByResolution;
  }

  @Override
  public UserInfo getAuthorInfo() {
    return mUserInfo;
  }

  @Override
  public String getLikeCount() {
    return mDisplayLikeCount;
  }

  @Override
  public String getWatchCount() {
    return mDisplayWatchingCount;
  }
}
