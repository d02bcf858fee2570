/*
 * Runs one viewer's session in a live room. enterRoom asks the API for a play config; on success
 * it publishes the config, builds a long-connection dispatcher from it, and registers a feed
 * listener whose callbacks are forwarded to the listener broadcaster. Start-play errors, server
 * exceptions and server pushes become stop events, end-summary fetches, or reconnect requests. A
 * reconnect refetches a play URL and retries every 2000 ms through the main-thread handler. All
 * state lives in fields shared by these callbacks, and the exited flag set by exitRoom makes late
 * callbacks drop out.
 */
package com.kwai.gzone.live.opensdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.gzone.live.opensdk.ListenerBroadcaster;
import com.kwai.gzone.live.opensdk.LivePlaySDK;
import com.kwai.gzone.live.opensdk.api.ApiException;
import com.kwai.gzone.live.opensdk.api.LiveApiClient;
import com.kwai.gzone.live.opensdk.playinfo.LiveEndResponse;
import com.kwai.gzone.live.opensdk.playinfo.PlayConfigResponse;
import com.kwai.gzone.live.opensdk.feed.LiveFeedConfig;
import com.kwai.gzone.live.opensdk.feed.LiveFeedMessageConnectorDispatcher;
import com.kwai.gzone.live.opensdk.feed.ListenerRegistry;
import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKListener;
import com.kwai.gzone.live.opensdk.interfaces.LivePrepareInfo;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.log.SdkLog;
import com.kwai.gzone.live.opensdk.model.Race;
import com.kwai.gzone.live.opensdk.model.UserInfo;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;
import com.kwai.gzone.live.opensdk.model.message.QLiveMessage;
import com.yxcorp.livestream.longconnection.ConnectionExceptionListener;
import com.yxcorp.livestream.longconnection.LongConnection;
import com.yxcorp.livestream.longconnection.ServerPushListener;
import com.yxcorp.livestream.longconnection.SessionState;
import com.yxcorp.livestream.longconnection.exception.ChannelException;
import com.yxcorp.livestream.longconnection.exception.ClientChannelClosedException;
import com.yxcorp.livestream.longconnection.exception.ClientConnectException;
import com.yxcorp.livestream.longconnection.exception.ClientException;
import com.yxcorp.livestream.longconnection.exception.ClientHandshakeException;
import com.yxcorp.livestream.longconnection.exception.ClientTimeoutException;
import com.yxcorp.livestream.longconnection.exception.ServerException;
import com.yxcorp.livestream.longconnection.exception.ServerPush;
import com.yxcorp.livestream.longconnection.listener.LiveFeedListener;
import com.yxcorp.livestream.longconnection.util.ErrorCodes;
import com.yxcorp.utility.NetworkUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.LinkedList;
import java.util.List;

/**
 * This class handles logic for a room like `预连线` etc.
 */
public class LiveRoomHandle implements RoomHandler {
  /**
   * Bound to the main looper, so a scheduled ReconnectTask always runs on the main thread,
   * whichever thread called scheduleReconnect.
   */
  private final Handler mainHandler;
  private LiveApiClient liveApi;
  /**
   * Holds the startPlay and end-summary subscriptions. exitRoom disposes it and replaces it,
   * because a disposed CompositeDisposable immediately disposes anything added to it later.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Fan-out point for every event the room emits. Listeners are keyed by string, so adding with an
   * existing key goes through the broadcaster's own handling of that key.
   */
  private ListenerBroadcaster eventHub = new ListenerBroadcaster();
  private LivePrepareInfo prepareInfo;
  /**
   * Null until startPlay succeeds, or fails with an ApiException that carries a
   * PlayConfigResponse. The stream id, author info and feed config getters all read it.
   */
  private PlayConfigResponse preparedRoomInfo;
  @Nullable
  private LiveFeedMessageConnectorDispatcher connectionManager;
  /**
   * Created once. Its getters read preparedRoomInfo and enterRoomPending on every call, so they
   * return current values rather than a snapshot taken at creation.
   */
  private LiveFeedConfig feedConfig;
  private ListenerRegistry listenerRegistry = new ListenerRegistry();

  /**
   * Set only by exitRoom and never cleared. Callbacks check it so that events arriving after exit
   * are ignored.
   */
  private boolean exited;
  /**
   * True until the server's enter-room ack arrives; the feed config returns it from isEnterRoomPending.
   */
  private boolean enterRoomPending = true;
  /**
   * Cleared by fatal or rejected server codes and by client exceptions outside the four
   * reconnectable kinds. It is never set back to true, so from then on onConnectionInterrupt stops
   * reconnecting.
   */
  private boolean reconnectEnabled = true;
  /**
   * Holds the subscription of the latest reconnect URL request. Each requestReconnect disposes the
   * one before it, and exitRoom disposes it.
   */
  private Disposable reconnectDisposable;
  /**
   * One reused Runnable, so removeCallbacks can cancel a pending retry before a new one is posted;
   * at most one retry is ever queued.
   */
  private final ReconnectTask reconnectTask = new ReconnectTask();

  /**
   * Carries the merge flag from scheduleReconnect into the delayed requestReconnect call. The flag
   * is overwritten every time a retry is scheduled.
   */
  private class ReconnectTask implements Runnable {
    private boolean reconnecting;

    @Override
    public void run() {
      requestReconnect(reconnecting);
    }
  }

  /**
   * Only stores the API client and prepare info; no network work starts until enterRoom.
   */
  LiveRoomHandle(@NonNull LiveApiClient liveApiClient, String liveStreamId, @NonNull LivePrepareInfo liveInput) {
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.prepareInfo = liveInput;
    this.liveApi = liveApiClient;
  }

  @Override
  public void enterRoom() {
    SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "enterRoom");
    eventHub.onPreConnectStart();
    disposables.add(liveApi.startPlay(prepareInfo)
            .subscribe(new Consumer<PlayConfigResponse>() {
              @Override
              public void accept(@NonNull PlayConfigResponse roomInfo) {
                preparedRoomInfo = roomInfo;
                onPreConnectSuccess();
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                // A PlayConfigResponse carried by the error is kept so stop events can still
                // report author info. Code 601 maps to AUTHOR_STOP, 603 to ADMIN_STOP and 607 to
                // KICKED_OUT, each through stopLive. Code 606 emits KICKED_OUT directly, without
                // fetching a summary.
                if (throwable instanceof ApiException) {
                  ApiException e = (ApiException) throwable;
                  if (e.response instanceof PlayConfigResponse) {
                    preparedRoomInfo = (PlayConfigResponse) e.response;
                  }
                  int code = e.getCode();
                  if (code == 601) {
                    stopLive(ILivePlaySDK.StopReason.AUTHOR_STOP, "SC_LIVE_END");
                    return;
                  }
                  if (code == 603) {
                    stopLive(ILivePlaySDK.StopReason.ADMIN_STOP, "SC_LIVE_ADMIN_STOP");
                    return;
                  }
                  if (code == 606) {
                    eventHub.onLiveStop(new LiveEndResponse(ILivePlaySDK.StopReason.KICKED_OUT,
                        "startPlayError",
                        preparedRoomInfo != null ? preparedRoomInfo.mUserInfo : null));
                    return;
                  }
                  if (code == 607) {
                    stopLive(ILivePlaySDK.StopReason.KICKED_OUT, "SC_LIVE_END_BY_REMOTE");
                    return;
                  }
                }
                // Reached by non-API throwables and by ApiExceptions whose code is not one of the
                // four handled above.
                eventHub.onPreConnectError(throwable);
              }
            }));
  }

  @Override
  public void exitRoom() {
    // The flag is set first, so callbacks running during teardown already see the room as exited.
    // Pending requests, the connection and any queued retry are then cancelled, and the server is
    // told to stop play last.
    exited = true;
    disposables.dispose();
    disposables = new CompositeDisposable();
    if (connectionManager != null) {
      connectionManager.release();
    }
    mainHandler.removeCallbacks(reconnectTask);
    if (reconnectDisposable != null) {
      reconnectDisposable.dispose();
      reconnectDisposable = null;
    }
    requestStopPlay();
  }

  @Override
  public boolean isPreConnectDone() {
    // Also true after a failed startPlay whose ApiException carried a PlayConfigResponse.
    return preparedRoomInfo != null;
  }

  @Nullable
  @Override
  public LiveRoomInfo getPreparedRoomInfo() {
    return preparedRoomInfo;
  }

  @Override
  public void addListener(String key, LivePlaySDKListener listener) {
    eventHub.addListener(key, listener);
  }

  @Override
  public void removeListener(String key) {
    eventHub.removeListener(key);
  }

  private void onPreConnectSuccess() {
    // Listeners learn of success first; the connection is then created and resumed, and the feed
    // listener is registered on the registry afterwards.
    eventHub.onPreConnectSuccess(preparedRoomInfo);
    initLongConnection();
    registerLongConnectionListener();
    SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onPreConnectSuccess");
  }

  private boolean isExited() {
    return exited;
  }

  private void requestStopPlay() {
    SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "requestStopPlay");
    // Fire-and-forget: both results are ignored, and the subscription is kept outside disposables,
    // so the dispose in exitRoom does not cancel it. Nothing is sent without a prepared, non-empty
    // stream id.
    if (preparedRoomInfo != null && !TextUtils.isEmpty(preparedRoomInfo.mLiveStreamId)) {
      liveApi.stopPlay(preparedRoomInfo.mLiveStreamId)
          .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }
  }

  private void registerLongConnectionListener() {
    // Captured once, and read by onFeedPush for every later push.
    final SessionState session = listenerRegistry.getSessionState();
    listenerRegistry.addFeedListener(new LiveFeedListener() {
      private boolean first = true;
      private long establishedAt;

      @Override
      public void onConnectionEstablished() {
        // The zero check keeps the first establishment time; later reconnects do not overwrite it.
        if (establishedAt == 0) {
          establishedAt = SystemClock.elapsedRealtime();
        }
        eventHub.onConnectionEstablished();
      }

      @Override
      public void onEnterRoomAckReceived(LiveStreamMessages.SCEnterRoomAck message) {
        enterRoomPending = false;
        SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onEnterRoomAckReceived");
      }

      @Override
      public void onAuthorPause(LiveStreamMessages.SCAuthorPause message) {
        SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onAuthorPause", "pauseType", message.pauseType, "time", message.time);
        if (isExited()) {
          return;
        }
        eventHub.onAuthorPause(ILivePlaySDK.AuthorPauseReason.valueOf(message.pauseType),
                message.time);
      }

      @Override
      public void onFeedPush(LiveStreamMessages.SCFeedPush scFeedPush) {
        SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onLiveMessageListChanged");
        if (isExited()) {
          return;
        }
        final LongConnection.ConnectionInfo conn = session.getConnectionInfo();
        if (first && conn != null) {
          first = false;
        }
        // mark messages sent by the author
        QLiveDataBundle bundle = QLiveDataBundle.fromProtoMessage(scFeedPush);
        for (QLiveMessage msg : bundle.getLiveStreamFeeds()) {
          if (isAuthorMessage(msg)) {
            // Messages from the author get the PUSHER ordinal as their assistant type, so
            // listeners can tell author messages apart.
            msg.setLiveAssistantType(ILivePlaySDK.AssistantType.PUSHER.ordinal());
          }
        }
        eventHub.onFeedReceived(bundle);
        eventHub.onWatchingCountChanged(scFeedPush.watchingCount);
        eventHub.onLikeCountChanged(scFeedPush.likeCount, scFeedPush.displayLikeCount);
      }

      @Override
      public void onLiveWatchingList(LiveStreamMessages.SCLiveWatchingList listFeed) {
        super.onLiveWatchingList(listFeed);
        List<UserInfo> topUsers = new LinkedList<UserInfo>();
        // Users keep the server's order, and the watching count from this list is also forwarded.
        for (int i = 0; i < listFeed.watchingUser.length; ++i) {
          topUsers.add(UserInfo.fromLiveWatchingListFeed(listFeed.watchingUser[i]));
        }
        eventHub.onWatchingCountChanged(listFeed.watchingCount);
        eventHub.onTopUserChanged(topUsers);
      }

      @Override
      public void onConnectionInterrupt() {
        SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onConnectionInterrupt");
        // Reconnects only while reconnect is enabled and the dispatcher exists and is not
        // released. The interrupt is forwarded to listeners in every case.
        if (reconnectEnabled && connectionManager != null && !connectionManager.isReleased()) {
          connectionManager.syncSessionState();
          connectionManager.reconnect();
        }
        eventHub.onConnectionInterrupt();
      }

      @Override
      public void onAuthorResume(LiveStreamMessages.SCAuthorResume message) {
        SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onAuthorResume");
        if (isExited()) {
          return;
        }
        eventHub.onAuthorResume();
      }

      @Override
      public void onAssistantStatusChange(LiveStreamMessages.SCAssistantStatus message) {
        SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onAssistantStatusChange");
        if (isExited()) {
          return;
        }
        // Admin with liveAssistantType 1 maps to SUPER_ADMIN, and any other type to ADMIN. A
        // non-admin is AUDIENCE whatever its type.
        ILivePlaySDK.AssistantType type = message.isAdmin ?
            (message.liveAssistantType == 1 ?
                ILivePlaySDK.AssistantType.SUPER_ADMIN :
                ILivePlaySDK.AssistantType.ADMIN) : ILivePlaySDK.AssistantType.AUDIENCE;
        eventHub.onAssistantStatusChange(UserInfo.convertFromProto(message.user), type);
      }
    });
  }

  private boolean isAuthorMessage(QLiveMessage msg) {
    // False whenever the author id, the message or its user is null; otherwise ids are compared
    // with equals.
    return prepareInfo.getAuthorId() != null && msg != null && msg.getUser() != null && prepareInfo.getAuthorId().equals(msg.getUser().mId);
  }

  private void initLongConnection() {
    // The config and dispatcher are built only on the first call, so listeners are never added
    // twice; resume at the end still runs on every call.
    if (feedConfig == null) {
      feedConfig = new LiveFeedConfig() {
        @Override
        public String getLiveStreamId() {
          // Returns the live stream id from resolveLiveStreamId, not a user account id.
          return resolveLiveStreamId();
        }

        @Override
        public boolean isLowLatency() {
          return true;
        }

        @Override
        public List<String> getSocketHostPorts() {
          // These getters dereference preparedRoomInfo without a check, so they rely on
          // initLongConnection running only after a config has been stored.
          return preparedRoomInfo.getSocketHostPorts();
        }

        @Override
        public Race getRace() {
          return preparedRoomInfo.getHorseRace();
        }

        @Override
        public String getLocale() {
          return preparedRoomInfo.getLocale();
        }

        @Override
        public boolean isEnterRoomPending() {
          return enterRoomPending;
        }

        @Override
        public String getAttach() {
          return preparedRoomInfo.mAttach;
        }

        @Override public String getExpTag() {
          return "";
        }

        @Override public boolean isAuthor() {
          return false;
        }
      };
    }

    if (connectionManager == null) {
      connectionManager = new LiveFeedMessageConnectorDispatcher(feedConfig, liveApi);
      // Links the registry to this dispatcher, so feed listeners added to the registry reach this
      // connection.
      listenerRegistry.setDispatcher(connectionManager);

      connectionManager.addMessageListener(new ConnectionExceptionListener() {
        @Override
        public void onServerException(ServerException exception) {
          SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onServerException", "exception", Log.getStackTraceString(exception));
          if (isExited()) {
            return;
          }
          // Fatal or rejected codes disable reconnect even when no connection info exists.
          // handleError runs only when a connection is present.
          LongConnection.ConnectionInfo conn = connectionManager.getConnectionInfo();
          if (ErrorCodes.isFatalCode(exception.errorCode) || ErrorCodes.isRejectedCode(exception.errorCode)) {
            reconnectEnabled = false;
          } else {
            SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "ReconnectOnServerException", "exception", Log.getStackTraceString(exception));
          }
          if (conn == null) {
            return;
          }
          handleError(exception);
        }

        @Override
        public void onChannelException(ChannelException channelException) {
          SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onChannelException", "exception", channelException);
          if (isExited()) {
            return;
          }

          SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "ReconnectOnChannelException", "exception", channelException);
        }

        @Override
        public void onClientException(ClientException clientException) {
          SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onClientException", "exception", clientException);
          if (isExited()) {
            return;
          }
          // These four client failures trigger a session sync and a reconnect, in the same order
          // as onConnectionInterrupt. Debug mode also shows a toast. Any other client exception
          // turns reconnect off.
          if (clientException instanceof ClientConnectException
              || clientException instanceof ClientHandshakeException
              || clientException instanceof ClientTimeoutException || clientException instanceof ClientChannelClosedException) {
            SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "ReconnectOnClientException", "exception", clientException);
            if (LivePlaySDK.get().getConfig().debugMode()) {
              Toast.makeText(LivePlaySDK.get().getContext(), "长链接君正在重连,消息可能被丢失", Toast.LENGTH_SHORT).show();
            }
            if (connectionManager.isReleased()) {
              return;
            }
            connectionManager.syncSessionState();
            connectionManager.reconnect();
          } else {
            reconnectEnabled = false;
          }
        }
      });

      connectionManager.addPushListener(new ServerPushListener() {
        @Override
        public void onServerPush(ServerPush push) {
          // This push code starts a merge reconnect, which asks getNewProviderPlayUrl with the
          // author id.
          if (push.code == 6111) {
            requestReconnect(true);
          }
        }
      });
    }

    // Called on every invocation, including when the dispatcher already existed.
    connectionManager.resume();
  }

  void handleError(Throwable err) {
    // Server error 601 with sub-code 611 starts a plain getPlayUrl reconnect; any other 601 stops
    // with AUTHOR_STOP. Code 60 is reported as an access-token problem.
    if (err instanceof ServerException) {
      ServerException serverException = (ServerException) err;
      if (serverException.errorCode == 601) {
        if (serverException.subErrorCode == 611) {
          requestReconnect(false);
        } else {
          stopLive(ILivePlaySDK.StopReason.AUTHOR_STOP, "authorStop");
        }
      } else if (serverException.errorCode == ErrorCodes.TOKEN_REJECTED) {
        eventHub.onAccessTokenException();
      } else {
        // Codes 606 and 607 emit KICKED_OUT alone. Otherwise errorCode 605 with message "x", for
        // example, emits SERVER_EXCEPTION; code 608, any code below 600, or an empty message
        // emits nothing here.
        if (serverException.errorCode == 607
                || serverException.errorCode == 606) {
          eventHub.onLiveStop(new LiveEndResponse(ILivePlaySDK.StopReason.KICKED_OUT,
              serverException.errorMessage, preparedRoomInfo != null ? preparedRoomInfo.mUserInfo : null));
        } else if (serverException.errorCode >= 600 && serverException.errorCode != 608
                && !TextUtils.isEmpty(serverException.errorMessage)) {
          eventHub.onLiveStop(new LiveEndResponse(ILivePlaySDK.StopReason.SERVER_EXCEPTION,
              serverException.errorMessage, preparedRoomInfo != null ? preparedRoomInfo.mUserInfo : null));
        }
      }
    } else if (err instanceof ChannelException || err instanceof ClientException) {
      // Channel and client errors are only printed, while other throwables reach listeners as
      // onConnectException. Every error is logged below.
      err.printStackTrace();
    } else {
      eventHub.onConnectException(err);
    }

    SdkLog.logError("live_push_server_exception", err);
  }

  private void stopLive(final ILivePlaySDK.StopReason reason, final String msg) {
    // Without a stream id the stop is emitted at once with msg. Otherwise the end summary is
    // fetched and given the reason and author info. If that fetch fails, the fallback message is
    // "SC_LIVE_END" whatever msg was passed.
    String liveStreamId = resolveLiveStreamId();
    if (TextUtils.isEmpty(liveStreamId)) {
      eventHub.onLiveStop(new LiveEndResponse(reason, msg, preparedRoomInfo != null ?
              preparedRoomInfo.getAuthorInfo() : null));
      return;
    }
    disposables.add(liveApi.getEndSummary(liveStreamId)
        .subscribe(new Consumer<LiveEndResponse>() {
          @Override
          public void accept(LiveEndResponse liveEndResponse) {
            liveEndResponse.setStopReason(reason);
            if (preparedRoomInfo != null) {
              liveEndResponse.setAuthorInfo(preparedRoomInfo.getAuthorInfo());
            }
            eventHub.onLiveStop(liveEndResponse);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            eventHub.onLiveStop(new LiveEndResponse(reason, "SC_LIVE_END", preparedRoomInfo != null ? preparedRoomInfo.getAuthorInfo() : null));
          }
        }));
  }

  private void requestReconnect(final boolean isMergeRequest) {
    SdkLog.logDebugWithLabel("【liveSDK】 LiveRoomHandle:", "onRequestForReconnecting");
    eventHub.onReconnectionRequestStart();
    // When offline, no request is made and a retry is queued. When online, any queued retry is
    // removed first, so a manual request and a delayed one do not both fire.
    if (!NetworkUtils.isNetworkConnected(LivePlaySDK.get().getContext())) {
      scheduleReconnect(isMergeRequest);
      return;
    }
    mainHandler.removeCallbacks(reconnectTask);
    Consumer<PlayConfigResponse> onSuccess = new Consumer<PlayConfigResponse>() {
      @Override
      public void accept(@NonNull PlayConfigResponse playConfigResponse) {
        if (playConfigResponse == null) {
          return;
        }

        // Empty play URLs together with no adaptive manifests count as invalid. The error goes to
        // the reconnect error listeners without a retry, and no success event fires.
        if (playConfigResponse.getPlayUrls().isEmpty() &&
            (playConfigResponse.mLiveAdaptiveManifests == null || playConfigResponse.mLiveAdaptiveManifests.size() == 0)) {
          eventHub.onReconnectRequestError(new IllegalArgumentException("Invalid RTMP Url"), false);
          return;
        }
        eventHub.onReconnectRequestSuccess(playConfigResponse);
      }
    };
    Consumer<Throwable> onFail = new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        // Any throwable that is not an ApiException, such as an I/O failure, queues a retry unless
        // the room has exited; ApiExceptions never retry. The second listener argument says
        // whether a retry was queued.
        final boolean serverError = !(throwable instanceof ApiException);
        if (serverError && !isExited()) {
          scheduleReconnect(isMergeRequest);
        }
        eventHub.onReconnectRequestError(throwable,
                serverError && !isExited());
      }
    };
    // A merge request resolves the new provider's URL by author id; a plain request reuses
    // prepareInfo.
    if (reconnectDisposable != null) {
      reconnectDisposable.dispose();
    }
    if (isMergeRequest) {
      reconnectDisposable = liveApi.getNewProviderPlayUrl(prepareInfo.getAuthorId())
              .subscribe(onSuccess, onFail);
    } else {
      reconnectDisposable = liveApi.getPlayUrl(prepareInfo)
              .subscribe(onSuccess, onFail);
    }
  }

  private void scheduleReconnect(boolean isMergeRequest) {
    // Removing before posting keeps repeated failures from stacking retries: after three quick
    // failures, one run is still pending, 2000 ms after the last.
    reconnectTask.reconnecting = isMergeRequest;
    mainHandler.removeCallbacks(reconnectTask);
    mainHandler.postDelayed(reconnectTask, 2000);
  }

  @Nullable private String resolveLiveStreamId() {
    // Prefers the prepared room's id and falls back to prepareInfo's when that id is null or
    // empty. The result can still be empty when both are empty.
    String liveStreamId = preparedRoomInfo != null ? preparedRoomInfo.getLiveStreamId() : null;
    return TextUtils.isEmpty(liveStreamId) ?
        prepareInfo.getLiveStreamId() : liveStreamId;
  }
}
