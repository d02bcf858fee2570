/*
 * Hears a live room's long connection: its state and each message the push server sends. Every
 * method does nothing here; a listener overrides the ones it needs.
 */
package com.yxcorp.livestream.longconnection.listener;

import com.kuaishou.livestream.message.nano.LiveStreamMessages;

public abstract class LiveFeedListener {
  public void onConnectionStart() {
  }

  public void onConnectionEstablished() {
  }

  /** The push server closed the connection. */
  public void onConnectionInterrupt() {
  }

  public void onEnterRoomAckReceived(LiveStreamMessages.SCEnterRoomAck message) {
  }

  public void onFeedPush(LiveStreamMessages.SCFeedPush message) {
  }

  public void onLiveWatchingList(LiveStreamMessages.SCLiveWatchingList message) {
  }

  public void onAuthorPause(LiveStreamMessages.SCAuthorPause message) {
  }

  public void onAuthorResume(LiveStreamMessages.SCAuthorResume message) {
  }

  public void onAuthorPushTrafficZero(LiveStreamMessages.SCAuthorPushTrafficZero message) {
  }

  public void onAssistantStatusChange(LiveStreamMessages.SCAssistantStatus message) {
  }

  public void onSuspectedViolation(LiveStreamMessages.SCSuspectedViolation message) {
  }

  public void onVoipSignal(LiveStreamMessages.SCVoipSignal message) {
  }
}
