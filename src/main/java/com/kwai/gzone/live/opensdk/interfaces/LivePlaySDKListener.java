/*
 * Hears the events of one live room: the play config request (pre-connect), the long connection,
 * reconnect requests, the feed and its counters, the anchor's pauses and the end of the live.
 */
package com.kwai.gzone.live.opensdk.interfaces;

import com.kwai.gzone.live.opensdk.model.UserInfo;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;

import java.util.List;

public interface LivePlaySDKListener {
  void onPreConnectStart();

  void onPreConnectSuccess(RoomHandler.LiveRoomInfo liveRoomInfo);

  void onPreConnectError(Throwable t);

  void onConnectionStart();

  void onConnectionEstablished();

  void onConnectionInterrupt();

  void onConnectException(Throwable t);

  void onReconnectionRequestStart();

  void onReconnectRequestSuccess(RoomHandler.LiveRoomInfo liveRoomInfo);

  void onReconnectRequestError(Throwable t, boolean willRetry);

  void onAccessTokenException();

  void onLiveStop(RoomHandler.LiveRoomEndInfo liveRoomEndInfo);

  void onFeedReceived(QLiveDataBundle feed);

  void onWatchingCountChanged(long watchingCount);

  void onTopUserChanged(List<UserInfo> watchUserList);

  void onLikeCountChanged(long count, String displayCount);

  void onAuthorPause(ILivePlaySDK.AuthorPauseReason authorPauseReason, long timeMillisecond);

  void onAuthorResume();

  void onAssistantStatusChange(UserInfo userInfo, ILivePlaySDK.AssistantType assistantType);
}
