/*
 * Sends each SDK event to every registered LivePlaySDKListener and then writes one debug log line.
 * Listeners live in a LinkedHashMap keyed by a caller-chosen id, so they are notified in
 * registration order. Every callback has the same shape: notify all listeners first, then log. A
 * listener that throws therefore stops the listeners after it and also skips the log line.
 */
package com.kwai.gzone.live.opensdk;

import androidx.annotation.NonNull;

import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKListener;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.log.SdkLog;
import com.kwai.gzone.live.opensdk.model.UserInfo;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListenerBroadcaster implements LivePlaySDKListener {
  /**
   * Insertion order sets notification order; putting an id that already exists replaces its
   * listener and keeps its original position.
   */
  private final Map<String, LivePlaySDKListener> listeners = new LinkedHashMap<>();

  @Override
  public void onPreConnectStart() {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onPreConnectStart();
    }
    SdkLog.logDebug("onPreConnectStart");
  }

  @Override
  public void onPreConnectSuccess(RoomHandler.LiveRoomInfo liveRoomInfo) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onPreConnectSuccess(liveRoomInfo);
    }
    // Listeners receive liveRoomInfo before the log calls toString on it, so a null value raises
    // NullPointerException only after every listener has been notified.
    SdkLog.logDebug("onPreConnectSuccess", liveRoomInfo.toString());
  }

  @Override
  public void onPreConnectError(Throwable t) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onPreConnectError(t);
    }
    // The log line dereferences t, so a null throwable fails here after the listeners have run.
    SdkLog.logDebug("onPreConnectError", t.toString());
  }

  @Override
  public void onConnectionStart() {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onConnectionStart();
    }
    SdkLog.logDebug("onConnectionStart");
  }

  @Override
  public void onConnectionEstablished() {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onConnectionEstablished();
    }
    SdkLog.logDebug("onConnectionEstablished");
  }

  @Override
  public void onConnectionInterrupt() {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onConnectionInterrupt();
    }
    SdkLog.logDebug("onConnectionInterrupt");
  }

  @Override
  public void onConnectException(Throwable t) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onConnectException(t);
    }
    // The throwable goes only to the listeners; the log line carries the event name alone.
    SdkLog.logDebug("onConnectException");
  }

  @Override
  public void onReconnectionRequestStart() {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onReconnectionRequestStart();
    }
    SdkLog.logDebug("onReconnectionRequestStart");
  }

  @Override
  public void onReconnectRequestSuccess(@NonNull RoomHandler.LiveRoomInfo liveRoomInfo) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onReconnectRequestSuccess(liveRoomInfo);
    }
    SdkLog.logDebug("onReconnectRequestSuccess", liveRoomInfo.toString());
  }

  @Override
  public void onReconnectRequestError(Throwable t, boolean isRealTime) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onReconnectRequestError(t, isRealTime);
    }
    // The Throwable is passed as a log argument and SdkLog turns it into text with toString;
    // isRealTime goes only to the listeners.
    SdkLog.logDebug("onReconnectRequestError", t);
  }

  @Override
  public void onAccessTokenException() {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onAccessTokenException();
    }
    SdkLog.logDebug("onAccessTokenException");
  }

  @Override
  public void onLiveStop(@NonNull RoomHandler.LiveRoomEndInfo liveRoomEndInfo) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onLiveStop(liveRoomEndInfo);
    }
    // liveRoomEndInfo reaches the log as text through its toString in SdkLog.joinArguments.
    SdkLog.logDebug("onLiveStop", liveRoomEndInfo);
  }

  @Override
  public void onFeedReceived(@NonNull QLiveDataBundle feed) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onFeedReceived(feed);
    }
    SdkLog.logDebug("onFeedReceived");
  }

  @Override
  public void onWatchingCountChanged(long watchingCount) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onWatchingCountChanged(watchingCount);
    }
    SdkLog.logDebug("onWatchingCountChanged", watchingCount);
  }

  @Override
  public void onTopUserChanged(List<UserInfo> watchUserList) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onTopUserChanged(watchUserList);
    }
    // Only the list size is logged, for example three users give watchUser:3; a null list throws
    // after the listeners have run.
    SdkLog.logDebug("onTopUserChanged", "watchUser:" + watchUserList.size());
  }

  @Override
  public void onLikeCountChanged(long count, String displayCount) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onLikeCountChanged(count, displayCount);
    }
    SdkLog.logDebug("onLikeCountChanged", "likeCount:" + count, "displayLikeCount:" + displayCount);

  }

  @Override
  public void onAuthorPause(ILivePlaySDK.AuthorPauseReason authorPauseReason, long timeMillisecond) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onAuthorPause(authorPauseReason, timeMillisecond);
    }
    // The log calls name() on authorPauseReason, so the reason must be non-null.
    SdkLog.logDebug("onAuthorPause", "authorPauseReason:" + authorPauseReason.name(), "timeMillisecond:" + timeMillisecond);
  }

  @Override
  public void onAuthorResume() {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onAuthorResume();
    }
    SdkLog.logDebug("onAuthorResume");
  }

  @Override
  public void onAssistantStatusChange(UserInfo userInfo, ILivePlaySDK.AssistantType assistantType) {
    for (LivePlaySDKListener listener : new ArrayList<>(listeners.values())) {
      listener.onAssistantStatusChange(userInfo, assistantType);
    }
    // The log calls name() on assistantType, so it must be non-null; userInfo is only concatenated
    // and may be null.
    SdkLog.logDebug("onAssistantStatusChange", "userInfo:" + userInfo, "assistantType:" + assistantType.name());
  }

  /**
   * Registers the listener under id, or replaces the one already there. A listener stored under a
   * null id can only be removed by removeListener(null), which clears every listener.
   */
  public void addListener(String id, LivePlaySDKListener listener) {
    listeners.put(id, listener);
    SdkLog.logDebug("addListener", id);
  }

  public void removeListener(String id) {
    SdkLog.logDebug("removeListener", id);
    // A null id works as a wildcard and removes every listener, not just one.
    if (id == null) {
      listeners.clear();
    } else {
      listeners.remove(id);
    }
  }
}
