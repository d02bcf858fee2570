/*
 * One message of a live room's feed: who sent it, when, and its text.
 */
package com.kwai.gzone.live.opensdk.model.message;

import com.kwai.gzone.live.opensdk.model.UserInfo;

public class QLiveMessage {
  public String mId;
  public long mTime;
  public String mContent;
  private UserInfo mUser;
  /** An ILivePlaySDK.AssistantType ordinal; PUSHER marks the anchor's own messages. */
  private int mLiveAssistantType;

  public String getContent() {
    return mContent;
  }

  public UserInfo getUser() {
    return mUser;
  }

  public void setUser(UserInfo user) {
    mUser = user;
  }

  public void setLiveAssistantType(int liveAssistantType) {
    mLiveAssistantType = liveAssistantType;
  }
}
