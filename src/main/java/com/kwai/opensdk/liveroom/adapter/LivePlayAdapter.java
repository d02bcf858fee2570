/*
 * Bridges the live room layer to LivePlaySDK. start configures the SDK from LiveRoomApi state and
 * its env listener; enterRoom prepares a room with the current access token, attaches one listener
 * that turns SDK callbacks into LiveRoomListener events, then joins. Room info from preconnect and
 * reconnect both go to onRoomInfoUpdate, the three connection failure callbacks become
 * onEnterRoomError with code "104", and feed, audience and like updates pass straight through.
 * Every forward is skipped when roomListener is null.
 */
package com.kwai.opensdk.liveroom.adapter;

import android.app.Application;

import com.kwai.gzone.live.opensdk.LivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKAgent;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKConfig;
import com.kwai.gzone.live.opensdk.interfaces.LivePlaySDKListener;
import com.kwai.gzone.live.opensdk.interfaces.LivePrepareInfo;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.Location;
import com.kwai.gzone.live.opensdk.model.UserInfo;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;
import com.kwai.opensdk.liveroom.LiveRoomApi;
import com.kwai.opensdk.liveroom.LiveRoomHandler;
import com.kwai.opensdk.liveroom.LiveRoomListener;
import com.kwai.opensdk.liveroom.support.LiveLog;

import java.util.Arrays;
import java.util.List;

public class LivePlayAdapter {

  public static void start(Application context) {
    // Channel and device id fall back to empty strings when no env listener is set. The host and
    // the https flag follow isTestEnv: a test env gets the test host with plain requests, while a
    // missing env listener counts as production.
    LivePlaySDK.get()
        .startWithConfig(
            context,
            LivePlaySDKConfig.builder()
                .agent(
                    new LivePlaySDKAgent() {

                      @Override
                      public String accessToken() {
                        // Read each time the SDK asks, so a token replaced after start is
                        // returned; null when there is no login info.
                        return LiveRoomApi.getInstance().getLoginInfo() == null
                            ? null
                            : LiveRoomApi.getInstance().getLoginInfo().getAccessToken();
                      }

                      @Override
                      public Location location() {
                        return null;
                      }
                    })
                .channel(LiveRoomApi.getInstance().getSDKEnvListener() == null ? "" : LiveRoomApi.getInstance().getSDKEnvListener().getChannel())
                .deviceId(LiveRoomApi.getInstance().getSDKEnvListener() == null ? "" : LiveRoomApi.getInstance().getSDKEnvListener().getDeviceId())
                .platform(LiveRoomApi.getInstance().getSDKEnvListener() == null ? "" : LiveRoomApi.getInstance().getSDKEnvListener().getPlatform())
                .productName(LiveRoomApi.getInstance().getSDKEnvListener() != null && LiveRoomApi.getInstance().getSDKEnvListener().getProductName() != null ? LiveRoomApi.getInstance().getSDKEnvListener().getProductName() : "")
                .debugMode(true)
                .hosts(
                        Arrays.asList(
                                LiveRoomApi.getInstance().getSDKEnvListener() != null && LiveRoomApi.getInstance().getSDKEnvListener().isTestEnv() ? "live-test.example" : "live.example")
                )
                .httpsRequest(LiveRoomApi.getInstance().getSDKEnvListener() == null || !LiveRoomApi.getInstance().getSDKEnvListener().isTestEnv())
                .build());
  }

  public static void enterRoom(final String userId, String liveStreamId, final LiveRoomListener roomListener) {
    // With no login info an empty token is passed here, unlike the agent above, which returns
    // null.
    String accessToken = LiveRoomApi.getInstance().getLoginInfo() == null ? "" : LiveRoomApi.getInstance().getLoginInfo().getAccessToken();
    final RoomHandler roomHandler = LivePlaySDK.get().prepareRoom(accessToken,
            LivePrepareInfo.builder().authorId(userId).liveStreamId(liveStreamId).build());
    // The listener is registered under the key "default" before enterRoom at the end, so it is in
    // place for the first callbacks.
    roomHandler.addListener("default",
        new LivePlaySDKListener() {
          // Empty overrides mean those SDK events are not forwarded to roomListener.
          @Override
          public void onPreConnectStart() {

          }

          @Override
          public void onPreConnectSuccess(RoomHandler.LiveRoomInfo liveRoomInfo) {
            // Preconnect success and reconnect success share this path, so the listener sees the
            // first room info and any later refresh alike.
            if (roomListener != null) {
              roomListener.onRoomInfoUpdate(liveRoomInfo);
            }
          }

          @Override
          public void onPreConnectError(Throwable e) {
            LiveLog.logError("OpenLiveSdkAdapter", "" + e.getMessage());
            if (roomListener != null) {
              // All three failure paths report code "104" with the cause wrapped in the message;
              // an exception with message "timeout" gives "connect error ,
              // onPreConnectError,e:timeout".
              roomListener.onEnterRoomError(userId, "104", String.format("connect error , %s", " onPreConnectError,e:" + e.getMessage()));
            }
          }

          @Override
          public void onConnectionEstablished() {
            if (roomListener != null) {
              // The wrapper is built only when a roomListener exists to receive it, and it takes
              // its stream id from the prepared room info rather than from the liveStreamId
              // argument.
              LiveRoomHandler liveRoomHandler = new LiveRoomHandler(roomHandler);
              liveRoomHandler.setLiveStreamId(roomHandler.getPreparedRoomInfo().getLiveStreamId());
              roomListener.onEnterRoomSuccess(userId, liveRoomHandler);
            }
          }

          @Override
          public void onConnectionStart() {

          }

          @Override
          public void onConnectionInterrupt() {
            LiveLog.logError("OpenLiveSdkAdapter", " onConnectionInterrupt");
            if (roomListener != null) {
              roomListener.onEnterRoomError(userId, "104", String.format("connect error , %s", " onConnectionInterrupt "));
            }
          }

          @Override
          public void onConnectException(Throwable e) {
            LiveLog.logError("OpenLiveSdkAdapter", " onConnectException ," + e.getMessage());
            if (roomListener != null) {
              roomListener.onEnterRoomError(userId, "104", String.format("connect error , %s", " onConnectException ," + e.getMessage()));
            }
          }

          @Override
          public void onReconnectionRequestStart() {

          }

          @Override
          public void onReconnectRequestSuccess(RoomHandler.LiveRoomInfo liveRoomInfo) {
            if (roomListener != null) {
              roomListener.onRoomInfoUpdate(liveRoomInfo);
            }
          }

          // Reconnect failures are not reported, whether or not the SDK will retry.
          @Override
          public void onReconnectRequestError(Throwable e, boolean willRetry) {

          }

          // Token expiry is handed to the env listener along with the current login info; without
          // an env listener it is only logged.
          @Override
          public void onAccessTokenException() {
            if (LiveRoomApi.getInstance().getSDKEnvListener() != null) {
              LiveRoomApi.getInstance().getSDKEnvListener().onAccessTokenExpired(LiveRoomApi.getInstance().getLoginInfo());
            } else {
              LiveLog.logError("liveroom", "accessToken error and SdkEnvListener is null");
            }
          }

          @Override
          public void onLiveStop(RoomHandler.LiveRoomEndInfo liveRoomEndInfo) {
            if (roomListener != null) {
              roomListener.onLiveEnd(liveRoomEndInfo);
            }
          }

          // Author pause and resume, top-user and assistant changes are dropped.
          @Override
          public void onAuthorPause(ILivePlaySDK.AuthorPauseReason authorPauseReason, long timeMillisecond) {

          }

          @Override
          public void onAuthorResume() {

          }

          @Override
          public void onFeedReceived(QLiveDataBundle qLiveDataBundle) {
            if (roomListener != null) {
              roomListener.onReceiveMessage(qLiveDataBundle);
            }
          }

          @Override
          public void onWatchingCountChanged(long watchingCount) {
            if (roomListener != null) {
              roomListener.onAudienceCountChanged(watchingCount);
            }
          }

          @Override
          public void onLikeCountChanged(long count, String displayCount) {
            if (roomListener != null) {
              roomListener.onLikeCountChanged(count, displayCount);
            }
          }

          @Override
          public void onTopUserChanged(List<UserInfo> list) {

          }

          @Override
          public void onAssistantStatusChange(UserInfo userInfo, ILivePlaySDK.AssistantType assistantType) {

          }
        });
    // Joining starts only once the listener is attached; its outcome arrives through the callbacks
    // above.
    roomHandler.enterRoom();
  }
}
