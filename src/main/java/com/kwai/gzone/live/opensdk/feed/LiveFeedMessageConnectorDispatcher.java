/*
 * Owns one long-lived feed connection for a live room and fans its events out to listener sets
 * that callers register. connect() creates either a race connection (when the config's race has
 * rounds) or a plain one, attaches four forwarders, and passes it parameters built from the
 * config, the SDK agent and sessionState. Calls made before that, such as registerHandler,
 * reconnect or release, are queued in pendingActions and replayed at the end of connect(). The
 * forwarders update sessionState before relaying events, and buildParams reads that state back
 * into later parameters. After release() nothing is relayed and no connect path proceeds.
 */
package com.kwai.gzone.live.opensdk.feed;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kuaishou.protobuf.livestream.nano.LiveStreamRace;
import com.kwai.gzone.live.opensdk.LivePlaySDK;
import com.kwai.gzone.live.opensdk.api.LiveApiClient;
import com.kwai.gzone.live.opensdk.log.SdkLog;
import com.kwai.gzone.live.opensdk.model.Location;
import com.yxcorp.a.b_2;
import com.yxcorp.livestream.longconnection.a.g;
import com.yxcorp.livestream.longconnection.a.h;
import com.yxcorp.livestream.longconnection.a_2;
import com.yxcorp.livestream.longconnection.c_2;
import com.yxcorp.livestream.longconnection.e;
import com.yxcorp.livestream.longconnection.f;
import com.yxcorp.livestream.longconnection.i;
import com.yxcorp.livestream.longconnection.j;
import com.yxcorp.livestream.longconnection.l;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LiveFeedMessageConnectorDispatcher {
  private final LiveFeedConfig config;
  // actions deferred until the connection has been created in connect()
  final List<Runnable> pendingActions = new ArrayList<>();
  LiveFeedConnection connection;
  private boolean paused;
  private boolean released;
  private Handler handler;
  private LiveApiClient liveService;

  // the session state
  a_2 sessionState = new a_2();
  /**
   * Set true by the listener the constructor registers, the first time an SCEnterRoomAck is
   * relayed; nothing in this class resets it.
   */
  boolean enterRoomAcked;
  /**
   * Copy-on-write sets let forwarders iterate over a snapshot while other calls add listeners, and
   * a listener added twice is kept once.
   */
  private Set<j> messageListeners = new CopyOnWriteArraySet<>();
  private Set<e> pushListeners = new CopyOnWriteArraySet<>();
  Set<f> feedListeners = new CopyOnWriteArraySet<>();
  Set<c_2> progressListeners = new CopyOnWriteArraySet<>();

  /**
   * new Handler() binds to the calling thread's Looper, so the dispatcher must be built on a
   * thread that has one.
   */
  public LiveFeedMessageConnectorDispatcher(LiveFeedConfig config, LiveApiClient liveService) {
    this.config = config;
    this.liveService = liveService;
    addFeedListener(new f.a() {
      @Override public void a(LiveStreamMessages.SCEnterRoomAck message) {
        SdkLog.logDebugWithLabel("LiveFeedMessageConnectorDispatcher"
            , "onEnterRoomAckReceived"
        );
        enterRoomAcked = true;
      }
    });
    handler = new Handler();
  }

  public a_2 getSessionState() {
    return sessionState;
  }

  /**
   * Null until connect() has created the connection.
   */
  public i.a getConnectionInfo() {
    if(connection == null) {
      return null;
    }
    return connection.a();
  }

  /**
   * No-op before connect(); afterwards passes the connection info's c() value into sessionState.
   */
  public void syncSessionState() {
    i.a connectionInfo = getConnectionInfo();
    if (connectionInfo != null) {
      sessionState.a(connectionInfo.c());
    }
  }

  public void resume() {
    paused = false;
    SdkLog.logDebugWithLabel("LiveFeedMessageConnectorDispatcher"
        , "resume"
    );
    // Skips when already connected or released, so repeated resume() calls don't re-run connect().
    if (!isConnected() && !released) {
      connect();
      SdkLog.logDebugWithLabel("LiveFeedMessageConnectorDispatcher"
          , "establishLiveMessageConnection");
    }
  }

  public boolean isConnected() {
    return connection != null && connection.b();
  }

  public void release() {
    if (released) {
      return;
    }
    released = true;
    // A null token matches everything, so every pending callback and message on this handler is
    // dropped.
    handler.removeCallbacksAndMessages(null);
    disposeConnection();
  }

  /**
   * Without a connection the same teardown is queued in pendingActions instead of run; with one,
   * c() is called and all four listener sets are emptied so the forwarders have no one left to
   * call.
   */
  private void disposeConnection() {
    if (connection == null) {
      pendingActions.add(new Runnable() {
        @Override public void run() {
          connection.c();
          messageListeners.clear();
          pushListeners.clear();
          progressListeners.clear();
          feedListeners.clear();
        }
      });
    }
    else {
      connection.c();
      messageListeners.clear();
      pushListeners.clear();
      progressListeners.clear();
      feedListeners.clear();
    }
  }

  public boolean isReleased() {
    return released;
  }

  public void reconnect() {
    if (isReleased()) {
      return;
    }

    // Returns once sessionState.c() is 9 or more; otherwise e() is applied first, so the
    // parameters built below carry the updated c() and f() values.
    if (sessionState.c() >= 9) {
      return;
    }

    sessionState.e();

    // Before connect(), buildParams runs when the queued action runs, not now, so it sees the
    // state at that later moment.
    if (connection == null) {
      pendingActions.add(new Runnable() {
        @Override public void run() {
          connection.a(buildParams(config));
        }
      });
    }
    else {
      connection.a(buildParams(config));
    }
  }

  /**
   * Handlers registered before connect() are queued and attached in registration order once the
   * connection exists.
   */
  public <T extends MessageNano> void registerHandler(final int type
      , final Class<T> messageClass
      , final l<T> handler) {
    if (connection == null) {
      pendingActions.add(new Runnable() {
        @Override public void run() {
          connection.a(type, messageClass, handler);
        }
      });
    }
    else {
      connection.a(type, messageClass, handler);
    }
  }

  public void addMessageListener(j listener) {
    messageListeners.add(listener);
  }

  public void addPushListener(e listener) {
    pushListeners.add(listener);
  }

  public void addFeedListener(f listener) {
    feedListeners.add(listener);
  }

  public void addProgressListener(c_2 listener) {
    progressListeners.add(listener);
  }

  public void connect() {
    if (isReleased()) return;

    // The connection and its forwarders are created only on the first call; later calls reuse it
    // and just pass fresh parameters.
    if (connection == null) {
      // A race with at least one round selects RaceFeedConnection; an empty rounds list falls back
      // to PlainFeedConnection built from the config's tags.
      if (!config.getRace().mRounds.isEmpty()) {
        connection = new RaceFeedConnection(config.getRace(), config.isLowLatency()) {
          @Override
          protected void reportStatistics() {
            // Serialises the race statistics, passes the bytes through b_2.a, Base64-encodes the
            // result on one line with NO_WRAP and reports it; the empty consumers discard both the
            // result and any error.
            LiveStreamRace liveStreamRace = buildRace();

            String log = android.util.Base64.encodeToString(
                b_2.a(MessageNano.toByteArray(liveStreamRace)), android.util.Base64.NO_WRAP);
            liveService.reportRace(config.getUserId(), "gzip", log)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());

            // The Gson JSON copy of the statistics is built only when SdkLog is enabled.
            if (SdkLog.isEnabled()) {
              SdkLog.logDebugWithLabel("ks://horserace", "liveRaceReport",
                  "logSize", String.valueOf(log.length()),
                  "raceStatistic", new Gson().toJson(liveStreamRace));
            }
          }
        };
      }
      else {
        connection = new PlainFeedConnection(config.getTags());
      }

      // Attached once, together with the connection, so repeated connect() calls don't stack
      // duplicate forwarders.
      connection.a(new ConnectionEventForwarder());
      connection.a(new MessageForwarder());
      connection.a(new FeedEventForwarder());
      connection.a(new ProgressForwarder());
    }

    // Parameters are rebuilt on every call, so they reflect the current sessionState and agent
    // settings.
    connection.b(buildParams(config));

    // Queued actions run in the order they were added, after b() has received the parameters.
    if (!pendingActions.isEmpty()) {
      for (Runnable runnable : pendingActions) {
        runnable.run();
      }
    }
  }

  /**
   * Reads the SDK singleton on each call. Example: with no agent location and a null access token,
   * latitude and longitude are both 0 and the token is sent as an empty string.
   */
  private i buildParams(LiveFeedConfig config) {
    // agent location
    Location location = LivePlaySDK.get().getConfig().agent().location();
    double latitude = location == null ? 0 : location.mLatitude;
    double longitude = location == null ? 0 : location.mLongitude;
    // agent access token
    String accessToken = LivePlaySDK.get().getConfig().agent().accessToken();

    return new i()
        .c(config.getUserId())
        .d(LivePlaySDK.get().getConfig().deviceId())
        .b(accessToken == null ? "" : accessToken)
        .a(config.isRaceEnabled())
        .e("0.1.5-beta")
        .f(config.getClientType())
        .a(latitude)
        .b(longitude)
        .a(config.getRoomId())
        .a(0L)
        .g(com.yxcorp.a.d.c(LivePlaySDK.get().getContext()))
        .b(config.isPlayback())
        .a(sessionState.c())
        .b(sessionState.f())
        .h(config.getLiveId());
  }

  /**
   * Relays each h event unchanged to every push listener.
   */
  class ConnectionEventForwarder implements e {
    @Override public void a(h errorEvent) {
      for (e listener : pushListeners) {
        listener.a(errorEvent);
      }
    }
  }

  /**
   * Each overload updates sessionState before relaying, so a listener calling getSessionState()
   * already sees the update; after release nothing is relayed.
   */
  class MessageForwarder implements j {
    @Override public void a(g message) {
      sessionState.a(message.a);

      if (messageListeners != null) {
        if (!isReleased()) {
          for (j listener : messageListeners) {
            listener.a(message);
          }
        }
      }
    }

    /**
     * This overload and the next pass the fixed values -2 and -1 to sessionState rather than a
     * value from the message.
     */
    @Override public void a(com.yxcorp.livestream.longconnection.a.c message) {
      sessionState.a(-2);

      if (messageListeners != null) {
        if (!isReleased()) {
          for (j listener : messageListeners) {
            listener.a(message);
          }
        }
      }
    }

    @Override public void a(com.yxcorp.livestream.longconnection.a.b message) {
      sessionState.a(-1);

      if (messageListeners != null) {
        if (!isReleased()) {
          for (j listener : messageListeners) {
            listener.a(message);
          }
        }
      }
    }
  }

  class FeedEventForwarder extends f.a {
    /**
     * Only updates sessionState; no listener is called.
     */
    @Override public void c() {
      sessionState.a();
    }

    @Override public void a() {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a();
          }
        }
      }
    }

    /**
     * Passes the connection's a() value, then 0, to sessionState before relaying; the
     * constructor's listener receives this event and sets enterRoomAcked.
     */
    @Override public void a(LiveStreamMessages.SCEnterRoomAck message) {
      sessionState.a(connection.a());
      sessionState.a(0);

      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }

    /**
     * Same connection value as for the enter-room ack, followed by b() on sessionState.
     */
    @Override public void a(LiveStreamMessages.SCFeedPush message) {
      sessionState.a(connection.a());
      sessionState.b();

      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }

    /**
     * Passes 1051 to sessionState before relaying b().
     */
    @Override public void b() {
      sessionState.a(1051);

      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.b();
          }
        }
      }
    }

    /**
     * This and the remaining callbacks relay their messages without touching sessionState.
     */
    @Override public void a(LiveStreamMessages.SCLiveWatchingList message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }

    @Override public void a(LiveStreamMessages.SCAuthorPause message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }

    @Override public void a(LiveStreamMessages.SCAuthorPushTrafficZero message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }

    @Override public void a(LiveStreamMessages.SCAssistantStatus message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }

    @Override public void a(LiveStreamMessages.SCAuthorResume message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }

    @Override public void a(LiveStreamMessages.SCSuspectedViolation message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }

    @Override public void a(LiveStreamMessages.SCVoipSignal message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (f listener : feedListeners) {
            listener.a(message);
          }
        }
      }
    }
  }

  /**
   * Relays both progress overloads unchanged; unlike the feed and message forwarders, these don't
   * check isReleased.
   */
  class ProgressForwarder implements c_2 {
    @Override
    public void a(long channelId, long length) {
      for (c_2 listener : progressListeners) {
        listener.a(channelId, length);
      }
    }

    @Override
    public void a(long length) {
      for (c_2 listener : progressListeners) {
        listener.a(length);
      }
    }
  }
}
