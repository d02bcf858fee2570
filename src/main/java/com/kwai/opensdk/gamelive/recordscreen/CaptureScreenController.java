/*
 * Runs a screen-capture live broadcast through one shared instance. init stores the push config
 * and builds a message-connection controller that reads stream details from that config. It then
 * either records at once with a capture intent GameLive already holds, or asks the user for
 * screen-capture permission and reports the answer through onActivityResult. record turns the
 * granted intent into a MediaProjection, prepares the push session with signalling, call and QoS
 * observers, and resumes the connection. start creates the screen capturer that feeds frames into
 * Arya and begins an RTMP push or a call. stop releases everything and is also run when the system
 * ends the projection.
 */
package com.kwai.opensdk.gamelive.recordscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.Log;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.arya.AryaAdapter;
import com.kwai.opensdk.gamelive.data.Gift;
import com.kwai.opensdk.gamelive.data.GiftMessage;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.QLiveMessageWrapper;
import com.kwai.opensdk.gamelive.data.QLivePushConfig;
import com.kwai.opensdk.gamelive.data.QLiveWatchingUsersBundle;
import com.kwai.opensdk.gamelive.data.Race;
import com.kwai.opensdk.gamelive.live.LiveInstantViewsController;
import com.kwai.opensdk.gamelive.live.LivePartnerPushSession;
import com.kwai.opensdk.gamelive.live.LiveStreamInfoDelegate;
import com.kwai.video.arya.Arya;
import com.kwai.video.arya.GL.TextureBuffer;
import com.kwai.video.arya.SignalMessageHandler;
import com.kwai.video.arya.observers.AryaCallObserver;
import com.kwai.video.arya.observers.AryaQosObserver;
import com.kwai.video.arya.videocapture.AryaVideoCapturer;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureScreenController implements IRecordController {
  /**
   * Matched in onActivityResult to tell the capture-permission result apart from any other result
   * the activity receives.
   */
  private static final int MEDIA_PROJECTION_REQUEST_CODE = 1000;
  /**
   * Eager singleton, so every broadcast reuses these same fields; stop clears them, and init must
   * run again before the next record.
   */
  private static CaptureScreenController sInstance = new CaptureScreenController();
  private MediaProjection mMediaProjection;
  private MediaProjectionManager mProjectionManager;
  private QLivePushConfig mLivePushConfig;
  private Intent mData;
  private LiveInstantViewsController mLiveInstantViewsController;
  /**
   * A non-null session marks an active recording: record only proceeds while this is null, and
   * stop resets it.
   */
  private LivePartnerPushSession mPushSession;
  private AryaVideoCapturer mCapturer;
  private MediaProjectionCallback mCallback;
  private CaptureScreenController() {
  }


  public static CaptureScreenController getInstance() {
    return sInstance;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void init(Context context, QLivePushConfig livePushConfig) {
    mLivePushConfig = livePushConfig;
    // The service comes from the GameLive context; the passed context is only used as an Activity
    // to launch the permission prompt, so a non-Activity context fails the cast and the catch
    // below reports failure.
    mProjectionManager =
        (MediaProjectionManager) GameLive.getInstance().getContext().getSystemService
            (Context.MEDIA_PROJECTION_SERVICE);
    // The delegate reads mLivePushConfig through the field on every call instead of capturing the
    // config once.
    mLiveInstantViewsController = new LiveInstantViewsController(new LiveStreamInfoDelegate() {
      @Override
      public String getLiveStreamId() {
        return mLivePushConfig.getLiveStreamId();
      }

      @Override
      public List<String> getSocketHostPorts() {
        return mLivePushConfig.getSocketHostPorts();
      }

      @Override
      public Race getRace() {
        return mLivePushConfig.getRace();
      }

      @Override
      public String getLocale() {
        return mLivePushConfig.getLocale();
      }

      // Gifts are resolved through the push session, so lookups return null until record has set a
      // session and again after stop.
      @Override
      public Gift getGift(int giftId) {
        if (mPushSession != null) {
          return mPushSession.getGift(giftId);
        }
        return null;
      }



      @Override
      public String getAttach() {
        return "";
      }

      @Override
      public String getExpTag() {
        return "1_a/0_a0";
      }

      @Override
      public boolean isFirstEnterRoom() {
        return true;
      }

      @Override
      public boolean isPusher() {
        return true;
      }

    });
    // An already granted intent skips the permission prompt; getInstance() is this same object, so
    // record runs on the fields just set.
    if (GameLive.getInstance().getRecordIntent() != null) {
      getInstance().record(GameLive.getInstance().getRecordIntent(), GameLive.getInstance()
          .getSession());
    } else {
      // Either the cast or starting the activity can throw; any exception is reported as a start
      // failure and the live is stopped.
      try {
        Intent captureIntent = mProjectionManager.createScreenCaptureIntent();
        ((Activity) context).startActivityForResult(captureIntent, MEDIA_PROJECTION_REQUEST_CODE);

      } catch (Exception e) {
        if (GameLive.getInstance().getLiveListener() != null) {
          GameLive.getInstance().getLiveListener().onLiveStartFail("104", " can not live ,you " +
              "should grant record permission ");
        }
        GameLive.getInstance().stopLive();
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void record(Intent data, LivePartnerPushSession session) {
    // A second record call while a session is active is ignored, as is a null session, so the
    // projection and callbacks are set up once per recording.
    if (mPushSession == null && session != null) {
      mPushSession = session;
      mData = data;
      // RESULT_OK is passed because record is only reached after the user granted capture.
      mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, mData);
      mCallback = new MediaProjectionCallback();
      // Registering lets MediaProjectionCallback tear the recording down when the system stops the
      // projection.
      mMediaProjection.registerCallback(mCallback, null);
      //录屏过程
      prepareRecord();
      // The listener is added before resume is called, so events such as onEnterRoomSuccess
      // already have a receiver.
      prepareLiveInstantViewsController();
      mLiveInstantViewsController.resume();
      //时间统计
      mPushSession.getLivePushStatistics().setPushAddress(mLivePushConfig.getPushRtmpUrl())
          .startPrepare();
    }


  }

  private void prepareRecord() {
    // Signal bytes from the push session go out over the long connection, and incoming signals
    // return through onVoipSignal below, forming a round trip.
    mPushSession.prepare(mLivePushConfig, new SignalMessageHandler() {
      @Override
      public void sendSignalMessage(byte[] bytes) {
        mLiveInstantViewsController.sendVoipSignal(bytes);
      }
    }, new AryaCallObserver() {
      @Override
      public void onConnected(String callId) {

      }

      @Override
      public void onDisconnected(String callId, int reason) {
        // The disconnect code is passed to stopPush as a string reason.
        if (mPushSession != null) {
          mPushSession.stopPush(String.valueOf(reason));
        }
      }

      @Override
      public void onVideoSendParamChanged(int adaptiveId, int width, int height) {

      }

      @Override
      public void onMediaServerInfo(String callId, String mediaServerIp, int mediaServerPort, boolean isP2p) {

      }

      @Override
      public void onNotify(String callId, int notifyId) {

      }
    }, new AryaQosObserver() {
      @Override
      public void onQosEventUpdated(int type, String message) {
        // Only type 1 QoS events are logged; every other type is ignored.
        if (type == 1) {
          try {
            if (mPushSession == null) {
              return;
            }
            JSONObject jsonObject = new JSONObject(message);
            // The QoS JSON is enriched with the start time that start records; a message that is
            // not valid JSON throws JSONException, and that event is dropped after the stack trace
            // is printed.
            jsonObject.put("push_start_time", mPushSession.getLivePushStatistics()
                .getLivePushStartTime());
            ClientStat.AnchorVoipQoSSliceStatEvent event =
                new ClientStat.AnchorVoipQoSSliceStatEvent();
            event.livePushQosInfo = jsonObject.toString();
            ClientStat.StatPackage sp = new ClientStat.StatPackage();
            sp.anchorVoipQosSliceStatEvent = event;
            GameLive.getInstance().getLogManager().logStatEvent(sp, false);

          } catch (JSONException e) {
            e.printStackTrace();
          }


        }
      }
    });
  }

  private void prepareLiveInstantViewsController() {
    mLiveInstantViewsController.addLongConnectionListener(new LiveInstantViewsController
        .LongConnectionListener() {
      @Override
      public void onConnectionEstablished() {

      }

      @Override
      public void onVoipSignal(LiveStreamMessages.SCVoipSignal voipSignal) {
        if (mPushSession != null) {
          mPushSession.onVoipSignal(voipSignal);
        }
      }


      @Override
      public void onFeedReceived(QLiveDataBundle liveWrapper) {
        if (GameLive.getInstance().getLiveListener() != null) {
          GameLive.getInstance().getLiveListener().onReciveLiveMsg(liveWrapper);
        }
      }

      @Override
      public void onEnterRoomSuccess() {
        // Posted to the GameLive handler so the session starts on that handler's thread rather
        // than inside the connection callback.
        GameLive.getInstance().getHandler().post(new Runnable() {
          @Override
          public void run() {
            if (mPushSession != null) {
              mPushSession.start();
            }
          }
        });

      }


      @Override
      public void onWatchersLoopQuerySuccess(QLiveWatchingUsersBundle watchQueryData) {
        if (mPushSession != null) {
          // The latest watcher count is kept as the online count on leave.
          mPushSession.getLivePushStatistics().setOnlineCountLeave(watchQueryData
              .getWatchingCount());
        }
      }

      @Override
      public void onError(Throwable e) {
        if (mPushSession != null) {
          mPushSession.handlerServerException(e);
        }
      }

    });

  }


  @Override
  public void start(AryaAdapter aryaAdapter, LivePartnerPushSession.Type type, String ip) {
    Log.v("CaptureScreenController", "mCapturer 创建了" + this);
    // A null projection means it was never obtained or the system stopped it (onStop clears it);
    // the same failure code as in init is reported after cleanup.
    if (mMediaProjection == null) {
      stop();
      GameLive.getInstance().stopLive();
      if (GameLive.getInstance().getLiveListener() != null) {
        GameLive.getInstance().getLiveListener().onLiveStartFail("104", " can not live ,you " +
            "should grant record permission ");
      }
      return;
    }
    // This timestamp is read later by the QoS logger.
    mPushSession.getLivePushStatistics().setLivePushStartTime(System.currentTimeMillis());
    // The capturer is created once per recording; a repeated start reuses it and only issues the
    // stream or call request again.
    if (mCapturer == null) {
      Log.v("CaptureScreenController", "mCapturer 创建了" + this + " caputer " + mCapturer);
      mCapturer = new AryaVideoCapturer(GameLive.getInstance().getContext());
      // Frames arrive either as raw bytes or as textures and are forwarded to Arya; the capture
      // size and frame rate come from the adapter config.
      mCapturer.startScreencast(new AryaVideoCapturer.AryaVideoCapturerCallback() {
        @Override
        public void onRawVideo(int format, byte[] bytes, int width, int height, long timestampNs, int rotate) {
          if (aryaAdapter != null) {
            aryaAdapter.getArya().inputRawVideo(format, bytes, width, height, timestampNs, rotate);
          }
        }

        @Override
        public void onRawVideo(TextureBuffer textureBuffer) {
          if (aryaAdapter != null) {
            aryaAdapter.getArya().inputRawVideo(textureBuffer);
          }
        }

        @Override
        public void onScreencastStopped() {

        }
      },mMediaProjection, aryaAdapter.getAryaConfig().videoTargetWidth, aryaAdapter.getAryaConfig()
          .videoTargetHeight, aryaAdapter.getAryaConfig().videoTargetFps);
    }
    // Success is reported before the RTMP stream or call is requested.
    if (GameLive.getInstance().getLiveListener() != null) {
      GameLive.getInstance().getLiveListener().onLiveStartSuccess();
    }

    // CDN pushes to the RTMP url. ORIGIN makes a call with the stream id as callId and ip as idc,
    // where a null ip becomes an empty string. Any other type starts neither.
    if (type == LivePartnerPushSession.Type.CDN) {
      aryaAdapter.getArya().startRtmpStream(mLivePushConfig.getPushRtmpUrl());
    } else if (type == LivePartnerPushSession.Type.ORIGIN) {
      Arya.MakeCallParam param = new Arya.MakeCallParam();
      param.callId = mLivePushConfig.getLiveStreamId();
      param.idc = ip == null ? "" : ip;
      param.audioOnly = false;
      aryaAdapter.getArya().makeCallWithParam(param);
    }

  }

  @Override
  public void stop() {
    // The capturer is released before the connection stops; then every field is cleared, including
    // the projection manager, so a later onActivityResult returns early until init runs again.
    if (mCapturer != null) {
      mCapturer.release();
      Log.v("testDataAAAA", "mCapturer 释放了");
    }
    if (mLiveInstantViewsController != null) {
      mLiveInstantViewsController.stop();
    }
    // 释放所有资源
    mMediaProjection = null;
    mCallback = null;
    mProjectionManager = null;
    mLivePushConfig = null;
    mData = null;
    mLiveInstantViewsController = null;
    mPushSession = null;
    mCapturer = null;

  }


  @Override
  public void pause() {
    // The privacy bitmap is shown or hidden only when both a capturer and a session exist, meaning
    // start has run and stop has not.
    if (mCapturer != null && mPushSession != null) {
      mPushSession.showPrivacyBitmap();
    }

  }

  @Override
  public void resume() {
    if (mCapturer != null && mPushSession != null) {
      mPushSession.hidePrivacyBitmap();
    }
  }

  @Override
  public LinkedBlockingQueue<QLiveMessageWrapper> getAllFeedMessages() {
    // Returns the controller's live queue, or null before init and after stop.
    if (mLiveInstantViewsController != null) {
      return mLiveInstantViewsController.getLiveMessageQueue();
    }
    return null;
  }

  @Override
  public List<GiftMessage> getAllGiftMessages() {
    if (mLiveInstantViewsController != null) {
      return mLiveInstantViewsController.getGiftMessagePool();
    }
    return null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data, CaptureScreenListener
      listener) {
    // Returns silently if init never ran or stop cleared the manager.
    if (mProjectionManager == null) {
      return;
    }
    // Only the permission request code is handled; other request codes fall through untouched.
    if (requestCode == MEDIA_PROJECTION_REQUEST_CODE) {
      // A grant with a null listener does nothing; a refusal with a null listener likewise does
      // nothing.
      if (resultCode == Activity.RESULT_OK && listener != null) {
        listener.onGrantPermission();
      } else {
        if (listener != null) {
          listener.onUserCancel();
        }
      }
      return;
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private class MediaProjectionCallback extends MediaProjection.Callback {
    @Override
    public void onStop() {
      // The callback is unregistered before the field is cleared. stop is posted to the GameLive
      // handler, so cleanup runs on that handler's thread rather than in the system callback.
      if (mMediaProjection != null) {
        mMediaProjection.unregisterCallback(mCallback);
      }
      mMediaProjection = null;
      GameLive.getInstance().getHandler().post(new Runnable() {
        @Override
        public void run() {
          stop();
        }
      });

    }
  }

  /**
   * Receives the outcome of the permission prompt from onActivityResult.
   */
  public interface CaptureScreenListener {
    void onGrantPermission();

    void onUserCancel();
  }

}
