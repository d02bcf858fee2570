/*
 * Buffers feed and progress listeners and handler registrations so they can be handed to a
 * dispatcher set later. Once a dispatcher is present, each new feed listener goes both to the
 * local set and straight to the dispatcher.
 */
package com.kwai.gzone.live.opensdk.feed;

import com.yxcorp.livestream.longconnection.SessionState;
import com.yxcorp.livestream.longconnection.ProgressListener;
import com.yxcorp.livestream.longconnection.listener.LiveFeedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry {
  private LiveFeedMessageConnectorDispatcher dispatcher;
  private Set<LiveFeedListener> feedListeners = new CopyOnWriteArraySet<>();
  private Set<ProgressListener> progressListeners = new CopyOnWriteArraySet<>();
  private List<RaceFeedConnection.Registration> pendingRegistrations = new ArrayList<>();

  /**
   * Replays every buffered listener and registration into the new dispatcher; passing null only
   * clears the reference and replays nothing.
   */
  public void setDispatcher(LiveFeedMessageConnectorDispatcher dispatcher) {
    this.dispatcher = dispatcher;
    if (this.dispatcher != null) {
      if (!feedListeners.isEmpty()) {
        for (LiveFeedListener listener : feedListeners) {
          this.dispatcher.addFeedListener(listener);
        }
      }

      if (!progressListeners.isEmpty()) {
        for (ProgressListener listener : progressListeners) {
          this.dispatcher.addProgressListener(listener);
        }
      }

      if (!pendingRegistrations.isEmpty()) {
        for (RaceFeedConnection.Registration registration : pendingRegistrations) {
          this.dispatcher.registerHandler(
              registration.messageType, registration.messageClass, registration.handler);
        }
      }
    }
  }

  /**
   * Kept locally as well, so a dispatcher set later still receives it.
   */
  public void addFeedListener(LiveFeedListener listener) {
    feedListeners.add(listener);
    if (dispatcher != null) {
      dispatcher.addFeedListener(listener);
    }
  }

  /**
   * Returns null until a dispatcher is set.
   */
  public SessionState getSessionState() {
    if (dispatcher != null) {
      return dispatcher.getSessionState();
    }
    return null;
  }
}
