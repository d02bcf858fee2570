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
import com.yxcorp.utility.GzipUtil;
import com.yxcorp.livestream.longconnection.exception.ServerException;
import com.yxcorp.livestream.longconnection.exception.ServerPush;
import com.yxcorp.livestream.longconnection.SessionState;
import com.yxcorp.livestream.longconnection.ProgressListener;
import com.yxcorp.livestream.longconnection.ServerPushListener;
import com.yxcorp.livestream.longconnection.listener.LiveFeedListener;
import com.yxcorp.livestream.longconnection.LongConnectionParams;
import com.yxcorp.livestream.longconnection.ConnectionExceptionListener;
import com.yxcorp.livestream.longconnection.MessageHandler;
import com.yxcorp.livestream.longconnection.LongConnection;
import com.yxcorp.utility.NetworkUtils;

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
  SessionState sessionState = new SessionState();
  /**
   * Set true by the listener the constructor registers, the first time an SCEnterRoomAck is
   * relayed; nothing in this class resets it.
   */
  boolean enterRoomAcked;
  /**
   * Copy-on-write sets let forwarders iterate over a snapshot while other calls add listeners, and
   * a listener added twice is kept once.
   */
  private Set<ConnectionExceptionListener> messageListeners = new CopyOnWriteArraySet<>();
  private Set<ServerPushListener> pushListeners = new CopyOnWriteArraySet<>();
  Set<LiveFeedListener> feedListeners = new CopyOnWriteArraySet<>();
  Set<ProgressListener> progressListeners = new CopyOnWriteArraySet<>();

  /**
   * new Handler() binds to the calling thread's Looper, so the dispatcher must be built on a
   * thread that has one.
   */
  public LiveFeedMessageConnectorDispatcher(LiveFeedConfig config, LiveApiClient liveService) {
    this.config = config;
    this.liveService = liveService;
    addFeedListener(new LiveFeedListener() {
      @Override public void onEnterRoomAckReceived(LiveStreamMessages.SCEnterRoomAck message) {
        SdkLog.logDebugWithLabel("LiveFeedMessageConnectorDispatcher"
            , "onEnterRoomAckReceived"
        );
        enterRoomAcked = true;
      }
    });
    handler = new Handler();
  }

  public SessionState getSessionState() {
    return sessionState;
  }

  /**
   * Null until connect() has created the connection.
   */
  public LongConnection.ConnectionInfo getConnectionInfo() {
    if(connection == null) {
      return null;
    }
    return connection.getConnectionInfo();
  }

  /**
   * No-op before connect(); afterwards passes the connection info's server uri into sessionState.
   */
  public void syncSessionState() {
    LongConnection.ConnectionInfo connectionInfo = getConnectionInfo();
    if (connectionInfo != null) {
      sessionState.setLastServerUri(connectionInfo.getServerUri());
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
    return connection != null && connection.isConnected();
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
   * disconnect() is called and all four listener sets are emptied so the forwarders have no one left to
   * call.
   */
  private void disposeConnection() {
    if (connection == null) {
      pendingActions.add(new Runnable() {
        @Override public void run() {
          connection.disconnect();
          messageListeners.clear();
          pushListeners.clear();
          progressListeners.clear();
          feedListeners.clear();
        }
      });
    }
    else {
      connection.disconnect();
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

    // Returns once the retry count is 9 or more; otherwise it is increased first, so the
    // parameters built below carry the updated retry count and last error code.
    if (sessionState.getRetryCount() >= 9) {
      return;
    }

    sessionState.increaseRetryCount();

    // Before connect(), buildParams runs when the queued action runs, not now, so it sees the
    // state at that later moment.
    if (connection == null) {
      pendingActions.add(new Runnable() {
        @Override public void run() {
          connection.reconnect(buildParams(config));
        }
      });
    }
    else {
      connection.reconnect(buildParams(config));
    }
  }

  /**
   * Handlers registered before connect() are queued and attached in registration order once the
   * connection exists.
   */
  public <T extends MessageNano> void registerHandler(final int type
      , final Class<T> messageClass
      , final MessageHandler<T> handler) {
    if (connection == null) {
      pendingActions.add(new Runnable() {
        @Override public void run() {
          connection.registerHandler(type, messageClass, handler);
        }
      });
    }
    else {
      connection.registerHandler(type, messageClass, handler);
    }
  }

  public void addMessageListener(ConnectionExceptionListener listener) {
    messageListeners.add(listener);
  }

  public void addPushListener(ServerPushListener listener) {
    pushListeners.add(listener);
  }

  public void addFeedListener(LiveFeedListener listener) {
    feedListeners.add(listener);
  }

  public void addProgressListener(ProgressListener listener) {
    progressListeners.add(listener);
  }

  public void connect() {
    if (isReleased()) return;

    // The connection and its forwarders are created only on the first call; later calls reuse it
    // and just pass fresh parameters.
    if (connection == null) {
      // A race with at least one round selects RaceFeedConnection; an empty rounds list falls back
      // to PlainFeedConnection built from the config's socket host ports.
      if (!config.getRace().mRounds.isEmpty()) {
        connection = new RaceFeedConnection(config.getRace(), config.isLowLatency()) {
          @Override
          protected void reportStatistics() {
            // Serialises the race statistics, passes the bytes through GzipUtil.gzip, Base64-encodes the
            // result on one line with NO_WRAP and reports it; the empty consumers discard both the
            // result and any error.
            LiveStreamRace liveStreamRace = buildRace();

            String log = android.util.Base64.encodeToString(
                GzipUtil.gzip(MessageNano.toByteArray(liveStreamRace)), android.util.Base64.NO_WRAP);
            liveService.reportRace(config.getLiveStreamId(), "gzip", log)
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
        connection = new PlainFeedConnection(config.getSocketHostPorts());
      }

      // Attached once, together with the connection, so repeated connect() calls don't stack
      // duplicate forwarders.
      connection.setServerPushListener(new ConnectionEventForwarder());
      connection.setExceptionListener(new MessageForwarder());
      connection.setFeedListener(new FeedEventForwarder());
      connection.setProgressListener(new ProgressForwarder());
    }

    // Parameters are rebuilt on every call, so they reflect the current sessionState and agent
    // settings.
    connection.connect(buildParams(config));

    // Queued actions run in the order they were added, after connect() has received the parameters.
    if (!pendingActions.isEmpty()) {
      for (Runnable runnable : pendingActions) {
        runnable.run();
      }
      pendingActions.clear();
    }
  }

  /**
   * Reads the SDK singleton on each call. Example: with no agent location and a null access token,
   * latitude and longitude are both 0 and the token is sent as an empty string.
   */
  private LongConnectionParams buildParams(LiveFeedConfig config) {
    // agent location
    Location location = LivePlaySDK.get().getConfig().agent().location();
    double latitude = location == null ? 0 : location.mLatitude;
    double longitude = location == null ? 0 : location.mLongitude;
    // agent access token
    String accessToken = LivePlaySDK.get().getConfig().agent().accessToken();

    return new LongConnectionParams()
        .setLiveStreamId(config.getLiveStreamId())
        .setDeviceId(LivePlaySDK.get().getConfig().deviceId())
        .setToken(accessToken == null ? "" : accessToken)
        .setIsAuthor(config.isAuthor())
        .setAppVer("0.1.5-beta")
        .setLocale(config.getLocale())
        .setLatitude(latitude)
        .setLongitude(longitude)
        .setAttach(config.getAttach())
        .setUserId(0L)
        .setOperator(NetworkUtils.getNetworkTypeName(LivePlaySDK.get().getContext()))
        .setFirstEnterRoom(config.isEnterRoomPending())
        .setRetryCount(sessionState.getRetryCount())
        .setLastErrorCode(sessionState.getLastErrorCode())
        .setExpTag(config.getExpTag());
  }

  /**
   * Relays each server push unchanged to every push listener.
   */
  class ConnectionEventForwarder implements ServerPushListener {
    @Override public void onServerPush(ServerPush errorEvent) {
      for (ServerPushListener listener : pushListeners) {
        listener.onServerPush(errorEvent);
      }
    }
  }

  /**
   * Each overload updates sessionState before relaying, so a listener calling getSessionState()
   * already sees the update; after release nothing is relayed.
   */
  class MessageForwarder implements ConnectionExceptionListener {
    @Override public void onServerException(ServerException message) {
      sessionState.setLastErrorCode(message.errorCode);

      if (messageListeners != null) {
        if (!isReleased()) {
          for (ConnectionExceptionListener listener : messageListeners) {
            listener.onServerException(message);
          }
        }
      }
    }

    /**
     * This overload and the next pass the fixed values -2 and -1 to sessionState rather than a
     * value from the message.
     */
    @Override public void onClientException(com.yxcorp.livestream.longconnection.exception.ClientException message) {
      sessionState.setLastErrorCode(-2);

      if (messageListeners != null) {
        if (!isReleased()) {
          for (ConnectionExceptionListener listener : messageListeners) {
            listener.onClientException(message);
          }
        }
      }
    }

    @Override public void onChannelException(com.yxcorp.livestream.longconnection.exception.ChannelException message) {
      sessionState.setLastErrorCode(-1);

      if (messageListeners != null) {
        if (!isReleased()) {
          for (ConnectionExceptionListener listener : messageListeners) {
            listener.onChannelException(message);
          }
        }
      }
    }
  }

  class FeedEventForwarder extends LiveFeedListener {
    /**
     * Only updates sessionState; no listener is called.
     */
    @Override public void onConnectionStart() {
      sessionState.onStartConnect();
    }

    @Override public void onConnectionEstablished() {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onConnectionEstablished();
          }
        }
      }
    }

    /**
     * Passes the connection info, then error code 0, to sessionState before relaying; the
     * constructor's listener receives this event and sets enterRoomAcked.
     */
    @Override public void onEnterRoomAckReceived(LiveStreamMessages.SCEnterRoomAck message) {
      sessionState.setConnectionInfo(connection.getConnectionInfo());
      sessionState.setLastErrorCode(0);

      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onEnterRoomAckReceived(message);
          }
        }
      }
    }

    /**
     * Same connection value as for the enter-room ack, followed by onFeedReceived() on sessionState.
     */
    @Override public void onFeedPush(LiveStreamMessages.SCFeedPush message) {
      sessionState.setConnectionInfo(connection.getConnectionInfo());
      sessionState.onFeedReceived();

      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onFeedPush(message);
          }
        }
      }
    }

    /**
     * Passes 1051 to sessionState before relaying onConnectionInterrupt().
     */
    @Override public void onConnectionInterrupt() {
      sessionState.setLastErrorCode(1051);

      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onConnectionInterrupt();
          }
        }
      }
    }

    /**
     * This and the remaining callbacks relay their messages without touching sessionState.
     */
    @Override public void onLiveWatchingList(LiveStreamMessages.SCLiveWatchingList message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onLiveWatchingList(message);
          }
        }
      }
    }

    @Override public void onAuthorPause(LiveStreamMessages.SCAuthorPause message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onAuthorPause(message);
          }
        }
      }
    }

    @Override public void onAuthorPushTrafficZero(LiveStreamMessages.SCAuthorPushTrafficZero message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onAuthorPushTrafficZero(message);
          }
        }
      }
    }

    @Override public void onAssistantStatusChange(LiveStreamMessages.SCAssistantStatus message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onAssistantStatusChange(message);
          }
        }
      }
    }

    @Override public void onAuthorResume(LiveStreamMessages.SCAuthorResume message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onAuthorResume(message);
          }
        }
      }
    }

    @Override public void onSuspectedViolation(LiveStreamMessages.SCSuspectedViolation message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onSuspectedViolation(message);
          }
        }
      }
    }

    @Override public void onVoipSignal(LiveStreamMessages.SCVoipSignal message) {
      if (feedListeners != null) {
        if (!isReleased()) {
          for (LiveFeedListener listener : feedListeners) {
            listener.onVoipSignal(message);
          }
        }
      }
    }
  }

  /**
   * Relays both progress overloads unchanged; unlike the feed and message forwarders, these don't
   * check isReleased.
   */
  class ProgressForwarder implements ProgressListener {
    @Override
    public void onProgress(long channelId, long length) {
      for (ProgressListener listener : progressListeners) {
        listener.onProgress(channelId, length);
      }
    }

    @Override
    public void onProgress(long length) {
      for (ProgressListener listener : progressListeners) {
        listener.onProgress(length);
      }
    }
  }
}
