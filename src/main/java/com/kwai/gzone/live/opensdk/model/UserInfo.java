/*
 * A user of a live room (the anchor, a viewer or an assistant) as the play API and the long
 * connection describe it.
 */
package com.kwai.gzone.live.opensdk.model;

import com.google.gson.annotations.SerializedName;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;

public class UserInfo {
  @SerializedName("user_id")
  public String mId;

  @SerializedName("kwai_id")
  public String mKwaiId;

  @SerializedName("user_name")
  public String mName;

  @SerializedName("headurl")
  public String mHeadUrl;

  public UserInfo() {
  }

  /**
   * A viewer of the watching list.
   */
  public static UserInfo fromLiveWatchingListFeed(LiveStreamMessages.UserInfo user) {
    return convertFromProto(user);
  }

  /**
   * Null for a null user.
   */
  public static UserInfo convertFromProto(LiveStreamMessages.UserInfo user) {
    if (user == null) {
      return null;
    }
    UserInfo info = new UserInfo();
    info.mId = user.userId;
    info.mKwaiId = user.kwaiId;
    info.mName = user.userName;
    info.mHeadUrl = user.headUrl;
    return info;
  }

  @Override
  public String toString() {
    return "UserInfo{id=" + mId + ", name=" + mName + "}";
  }
}
