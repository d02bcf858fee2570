/*
 * Captures game frames at a fixed rate and feeds them as raw video into the Arya push engine. It
 * also wires the live push session to a long-connection controller for signalling, feed messages
 * and room events. init stores the config and session, builds the connection controller and
 * prepares the session. start takes the Arya adapter, starts the frame timer and opens either an
 * RTMP stream or a call. Each tick takes the first available source from the game listener: a
 * ready frame buffer, a SurfaceView with its render handler, a GLSurfaceView, or a plain View. GL
 * sources are read into static pixel buffers, flipped and scaled into mBitmap, and stop releases
 * all this shared state.
 */
package com.kwai.opensdk.gamelive.recordscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.kuaishou.client.log.stat.packages.nano.ClientStat;
import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.GameLiveListener;
import com.kwai.opensdk.gamelive.arya.AryaAdapter;
import com.kwai.opensdk.gamelive.arya.AryaConfig;
import com.kwai.opensdk.gamelive.data.BufferData;
import com.kwai.opensdk.gamelive.data.Gift;
import com.kwai.opensdk.gamelive.data.GiftMessage;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.QLiveMessageWrapper;
import com.kwai.opensdk.gamelive.data.QLivePushConfig;
import com.kwai.opensdk.gamelive.data.QLiveWatchingUsersBundle;
import com.kwai.opensdk.gamelive.data.Race;
import com.kwai.opensdk.gamelive.data.SurfaceViewAndRanderHandler;
import com.kwai.opensdk.gamelive.live.LiveInstantViewsController;
import com.kwai.opensdk.gamelive.live.LivePartnerPushSession;
import com.kwai.opensdk.gamelive.live.LiveStreamInfoDelegate;
import com.kwai.opensdk.livecommon.Utils;
import com.kwai.video.arya.Arya;
import com.kwai.video.arya.SignalMessageHandler;
import com.kwai.video.arya.observers.AryaCallObserver;
import com.kwai.video.arya.observers.AryaQosObserver;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureViewController implements IRecordController {

  private static final String TAG = "CaptureViewController";

  /**
   * Eagerly created singleton; the GL readback buffers below are static, so only one capture
   * pipeline can be active at a time.
   */
  private static CaptureViewController sInstance = new CaptureViewController();

  private CaptureViewController() {
  }

  public static CaptureViewController getInstance() {
    return sInstance;
  }

  /**
   * Used by request(View) because View.draw must run on the UI thread, while frame capture runs on
   * the Timer thread.
   */
  private static Handler sMainHandler = new Handler(
      Looper.getMainLooper());

  private QLivePushConfig mLivePushConfig;

  private AryaAdapter mAryaAdapter;

  private LivePartnerPushSession mPushSession;

  private Bitmap mBitmap;

  /**
   * Byte size of mByteBuffer, compared with rowBytes * height to decide when to reallocate; a
   * 720x1280 ARGB_8888 bitmap needs 2880 * 1280 = 3,686,400 bytes.
   */
  private int mByteBuffercapacity;

  private ByteBuffer mByteBuffer;

  /**
   * Cached pixels of the session's privacy bitmap, copied on the first paused frame and dropped as
   * soon as a frame is captured while not paused.
   */
  private ByteBuffer mPrivacyBitmapByteBuffer;

  /**
   * Written by pause/resume on the caller's thread and read on the Timer thread by
   * showPrivacyBitmap.
   */
  private boolean mIsPause;

  private Timer mTimer;

  /**
   * Kept so stopTimer can cancel it; a cancelled TimerTask cannot be scheduled again, so stopTimer
   * nulls it and the next startTimer builds a fresh one.
   */
  private TimerTask recordViewTask;

  /**
   * Output resolution from AryaConfig; mBitmap is always created at this size, and every source is
   * scaled to it.
   */
  private Point mPoint;

  private LiveInstantViewsController mLiveInstantViewsController;


  /**
   * Precondition: pushSession must be non-null, because the statistics call below dereferences it
   * without a check. The controller is built before prepareRecord, so the signal handler
   * registered there finds it in place.
   */
  public void init(QLivePushConfig livePushConfig, LivePartnerPushSession pushSession) {
    mLivePushConfig = livePushConfig;
    mPushSession = pushSession;
    mPoint = AryaConfig.checkResolution();
    // The delegate reads mLivePushConfig on every call, so it reflects the config stored above
    // rather than a snapshot.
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

      @Override
      public Gift getGift(int giftId) {
        // The session is nulled by stop, after which gift lookups return null.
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
    prepareRecord();
    prepareLiveInstantViewsController();
    mLiveInstantViewsController.resume();
    mPushSession.getLivePushStatistics().setPushAddress(mLivePushConfig.getPushRtmpUrl()).startPrepare();
    if (GameLive.getInstance().getLiveListener() != null) {
      GameLive.getInstance().getLiveListener().onLiveStartSuccess();
    }
  }

  private void prepareRecord() {
    if (mPushSession == null) {
      return;
    }
    // Registers three callbacks: outgoing VoIP signals go out over the long connection,
    // disconnects stop the push, and QoS events are logged as stat packages.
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
        if (mPushSession != null) {
          // The disconnect code becomes the stop reason string, so code 5 is passed as "5".
          mPushSession.stopPush(String.valueOf(reason));
        }
      }

      @Override
      public void onNotify(String callId, int notifyId) {

      }

      @Override
      public void onMediaServerInfo(String callId, String mediaServerIp, int mediaServerPort, boolean isP2p) {

      }

      @Override
      public void onVideoSendParamChanged(int adaptiveId, int width, int height) {

      }
    }, new AryaQosObserver() {
      @Override
      public void onQosEventUpdated(int eventType, String qosJson) {
        // Only event type 1 is logged; all other QoS event types are ignored.
        if (eventType == 1) {
          try {
            if (mPushSession == null) {
              return;
            }
            JSONObject jsonObject = new JSONObject(qosJson);
            // Adds the push start time recorded in start(), so each QoS slice can be related to
            // when pushing began.
            jsonObject.put("push_start_time", mPushSession.getLivePushStatistics().getLivePushStartTime());
            ClientStat.AnchorVoipQoSSliceStatEvent anchorVoipQoSSliceStatEvent = new ClientStat.AnchorVoipQoSSliceStatEvent();
            anchorVoipQoSSliceStatEvent.livePushQosInfo = jsonObject.toString();
            ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
            statPackage.anchorVoipQosSliceStatEvent = anchorVoipQoSSliceStatEvent;
            GameLive.getInstance().getLogManager().logStatEvent(statPackage,true);
          } catch (JSONException e) {
            // Malformed QoS JSON drops only this one slice.
            e.printStackTrace();
          }
        }
      }
    });
  }

  private void prepareLiveInstantViewsController() {
    // Routes server-side events: VoIP signals and errors go to the session, feeds go to the game
    // listener, and watcher counts go to the push statistics.
    mLiveInstantViewsController.addLongConnectionListener(new LiveInstantViewsController.LongConnectionListener() {
      @Override
      public void onConnectionEstablished() {

      }

      @Override
      public void onVoipSignal(LiveStreamMessages.SCVoipSignal scVoipSignal) {
        if (mPushSession != null) {
          mPushSession.onVoipSignal(scVoipSignal);
        }
      }

      @Override
      public void onFeedReceived(QLiveDataBundle qLiveDataBundle) {
        if (GameLive.getInstance().getLiveListener() != null) {
          GameLive.getInstance().getLiveListener().onReciveLiveMsg(qLiveDataBundle);
        }
      }

      @Override
      public void onEnterRoomSuccess() {
        // Posted to the GameLive handler, so the session starts on that handler's thread and not
        // on the connection callback's thread.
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
      public void onError(Throwable throwable) {
        if (mPushSession != null) {
          mPushSession.handlerServerException(throwable);
        }
      }

      @Override
      public void onWatchersLoopQuerySuccess(QLiveWatchingUsersBundle qLiveWatchingUsersBundle) {
        if (mPushSession != null) {
          mPushSession.getLivePushStatistics().setOnlineCountLeave(qLiveWatchingUsersBundle.getWatchingCount());
        }
      }
    });
  }


  /**
   * Built lazily and reused until stopTimer clears it. A raw frame buffer supplied by the listener
   * bypasses all view capture; otherwise the view sources are tried in the fixed order below, and
   * only the first one present is used per tick.
   */
  public TimerTask getNewRecordTask() {
    if (recordViewTask == null) {
      recordViewTask = new TimerTask() {
        @Override
        public void run() {
          // A null session means stop has run, so the task shuts down its own timer.
          if (mPushSession == null) {
            stopTimer();
            return;
          }
          // Ticks that fire before start() assigns the adapter do nothing.
          if (mAryaAdapter == null) {
            return;
          }
          try {
            GameLiveListener gameLiveListener = GameLive.getInstance().getLiveListener();
            if (gameLiveListener != null) {
              BufferData bufferData = gameLiveListener.getFrameBufferData();
              if (bufferData != null && bufferData.data != null) {
                // Timestamps come from monotonic System.nanoTime converted to milliseconds, so
                // they are unaffected by wall-clock changes.
                mAryaAdapter.getArya().inputRawVideo(3, bufferData.data, bufferData.width, bufferData.height, TimeUnit.NANOSECONDS.toMillis(System.nanoTime()), 0);
                return;
              }
              SurfaceViewAndRanderHandler surfaceViewAndRanderHandler = gameLiveListener.getSurfaceViewAndRanderHandler();
              if (surfaceViewAndRanderHandler != null && surfaceViewAndRanderHandler.randerHandler != null
                  && surfaceViewAndRanderHandler.surfaceView != null) {
                request(surfaceViewAndRanderHandler.surfaceView, surfaceViewAndRanderHandler.randerHandler);
                return;
              }
              GLSurfaceView glSurfaceView = gameLiveListener.getGLSurfaceView();
              if (glSurfaceView != null) {
                request(glSurfaceView);
                return;
              }
              View view = gameLiveListener.getViewRootWithoutSurfaceView();
              if (view != null) {
                request(view);
              }
            }
          } catch (Exception e) {
            Log.e("gamelive", "" + e.getMessage());
          }
        }
      };
    }
    return recordViewTask;
  }


  /**
   * The period is integer milliseconds: 30 fps gives 1000 / 30 = 33 ms, about 30.3 frames per
   * second. An fps of 0 throws ArithmeticException, and no timer is kept.
   */
  private void startTimer() {
    if (mTimer == null) {
      mTimer = new Timer();
      mTimer.schedule(getNewRecordTask(), 0,
          1000 / GameLive.getInstance().getFps());
    }
  }

  /**
   * Safe to call repeatedly; both fields are nulled, so a later startTimer creates a new Timer and
   * a new task.
   */
  private void stopTimer() {
    if (recordViewTask != null) {
      recordViewTask.cancel();
      recordViewTask = null;
    }
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  @Override
  public void start(AryaAdapter aryaAdapter, LivePartnerPushSession.Type type, String idc) {
    // Recorded before the timer starts, so every QoS slice logged afterwards carries it. The timer
    // starts before mAryaAdapter is assigned, and ticks in that window skip through the
    // null-adapter check.
    mPushSession.getLivePushStatistics().setLivePushStartTime(System.currentTimeMillis());
    startTimer();

    mAryaAdapter = aryaAdapter;
    if (type == LivePartnerPushSession.Type.CDN) {
      mAryaAdapter.getArya().startRtmpStream(mLivePushConfig.getPushRtmpUrl());
    } else if (type == LivePartnerPushSession.Type.ORIGIN) {
      Arya.MakeCallParam param = new Arya.MakeCallParam();
      param.callId = mLivePushConfig.getLiveStreamId();
      // A null idc is sent as an empty string.
      param.idc = idc == null ? "" : idc;
      param.audioOnly = false;
      mAryaAdapter.getArya().makeCallWithParam(param);
    }
  }

  /**
   * glReadPixels reads from the GL context current on the calling thread, so the readback is
   * posted to the game's render handler. The Timer thread then waits for it before converting and
   * sending.
   */
  public void request(SurfaceView surfaceView, Handler surfaceHandler) {
    if (showPrivacyBitmap()) {
      return;
    }
    if (surfaceView == null || surfaceView.getHolder() == null ||
        surfaceView.getHolder().getSurface() == null || !surfaceView.getHolder().getSurface().isValid() || mAryaAdapter == null) {
      return;
    }
    int viewWidth = surfaceView.getWidth();
    int viewHeight = surfaceView.getHeight();
    // On the first call, the output bitmap is allocated; the GL buffers follow the current view
    // size on every call.
    if (mBitmap == null) {
      mBitmap = Bitmap.createBitmap(mPoint.x, mPoint.y, Bitmap.Config.ARGB_8888);
    }
    initOpenGlVirbrate(0, 0, viewWidth, viewHeight);
    CountDownLatch countDownLatch = new CountDownLatch(1);
    surfaceHandler.post(new Runnable() {
      @Override
      public void run() {
        catchScreenFrame(0, 0, viewWidth, viewHeight);
        countDownLatch.countDown();
      }
    });
    try {
      // Waits without a timeout; the Timer thread blocks until the render handler runs the
      // readback. Interruption is ignored.
      countDownLatch.await();
    } catch (Exception ignore) {

    }
    // stop may have run during the wait; it is called again on the GameLive handler and nothing is
    // sent.
    if (mPushSession == null) {
      GameLive.getInstance().getHandler().post(new Runnable() {
        @Override
        public void run() {
          stop();
        }
      });
      return;
    }
    // grab flips and scales the freshly read pixels into mBitmap and returns it, or null if the GL
    // buffers are not initialised.
    Bitmap bitmap = grab(0, 0, viewWidth, viewHeight, mBitmap);
    if (bitmap == null) {
      return;
    }
    mBitmap = bitmap;
    if (mBitmap == null) {
      return;
    }
    // The send buffer is reallocated only when the bitmap's byte size changes, so steady-state
    // frames reuse one array.
    if (mByteBuffer == null || mByteBuffercapacity != mBitmap.getRowBytes() * mBitmap.getHeight()) {
      mByteBuffercapacity = mBitmap.getRowBytes() * mBitmap.getHeight();
      mByteBuffer = ByteBuffer.allocate(mByteBuffercapacity);
    }
    mBitmap.copyPixelsToBuffer(mByteBuffer);
    mAryaAdapter.getArya().
        inputRawVideo(3, mByteBuffer.array(), mBitmap.getWidth(), mBitmap.getHeight(), TimeUnit.NANOSECONDS.toMillis(System.nanoTime()), 0);
    // copyPixelsToBuffer advances the buffer position, so clear resets it; without this, the next
    // frame's copy would not fit in the buffer.
    mByteBuffer.clear();

  }

  /**
   * Same pipeline as the SurfaceView variant, but queueEvent runs the readback on the
   * GLSurfaceView's own GL thread.
   */
  public void request(GLSurfaceView glSurfaceView) {
    if (showPrivacyBitmap()) {
      return;
    }
    if (glSurfaceView == null || glSurfaceView.getHolder() == null ||
        glSurfaceView.getHolder().getSurface() == null || !glSurfaceView.getHolder().getSurface().isValid() || mAryaAdapter == null) {
      return;
    }
    int viewWidth = glSurfaceView.getWidth();
    int viewHeight = glSurfaceView.getHeight();
    if (mBitmap == null) {
      mBitmap = Bitmap.createBitmap(mPoint.x, mPoint.y, Bitmap.Config.ARGB_8888);
    }
    initOpenGlVirbrate(0, 0, viewWidth, viewHeight);
    CountDownLatch countDownLatch = new CountDownLatch(1);
    glSurfaceView.queueEvent(new Runnable() {
      @Override
      public void run() {
        catchScreenFrame(0, 0, viewWidth, viewHeight);
        countDownLatch.countDown();
      }
    });
    try {
      countDownLatch.await();
    } catch (Exception ignore) {

    }
    if (mPushSession == null) {
      GameLive.getInstance().getHandler().post(new Runnable() {
        @Override
        public void run() {
          stop();
        }
      });
      return;
    }
    Bitmap bitmap = grab(0, 0, viewWidth, viewHeight, mBitmap);
    if (bitmap == null) {
      return;
    }
    mBitmap = bitmap;
    if (mByteBuffer == null || mByteBuffercapacity != mBitmap.getRowBytes() * mBitmap.getHeight()) {
      mByteBuffercapacity = mBitmap.getRowBytes() * mBitmap.getHeight();
      mByteBuffer = ByteBuffer.allocate(mByteBuffercapacity);
    }
    mBitmap.copyPixelsToBuffer(mByteBuffer);
    mAryaAdapter.getArya().
        inputRawVideo(3, mByteBuffer.array(), mBitmap.getWidth(), mBitmap.getHeight(), TimeUnit.NANOSECONDS.toMillis(System.nanoTime()), 0);
    mByteBuffer.clear();
  }

  /**
   * Renders the view hierarchy directly into mBitmap through a scaling canvas, with no GL
   * readback; views with zero size are skipped.
   */
  public void request(final View v) {
    if (showPrivacyBitmap()) {
      return;
    }
    if (v == null || v.getHeight() <= 0 || v.getWidth() <= 0 || mAryaAdapter == null) {
      return;
    }

    if (mBitmap == null) {
      mBitmap = Bitmap.createBitmap(mPoint.x, mPoint.y, Bitmap.Config.ARGB_8888);
    }
    int viewWidth = v.getWidth();
    int viewHeight = v.getHeight();
    // Scales the view to the output size on each axis separately; a 1080x1920 view into 720x1280
    // gives 720 / 1080 = 0.667 and 1280 / 1920 = 0.667.
    float scaleWidth = (float) mPoint.x / (viewWidth);
    float scaleHeight = (float) mPoint.y / (viewHeight);
    if (sMatrix == null) {
      sMatrix = new Matrix();
    }
    sMatrix.setScale(scaleWidth, scaleHeight);
    if (mCanvas == null) {
      mCanvas = new Canvas();
    }
    mCanvas.setBitmap(mBitmap);
    mCanvas.setMatrix(sMatrix);
    try {
      CountDownLatch countDownLatch = new CountDownLatch(1);
      // Drawing happens on the main thread while the Timer thread waits on the latch.
      sMainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (mCanvas != null) {
            v.draw(mCanvas);
          }
          countDownLatch.countDown();
        }
      });
      countDownLatch.await();
      // stop can clear the canvas, bitmap or session while the Timer thread is waiting, so the
      // frame is dropped in that case.
      if (mCanvas == null || mBitmap == null || mPushSession == null) {
        return;
      }
      if (mByteBuffer == null || mByteBuffercapacity != mBitmap.getRowBytes() * mBitmap.getHeight()) {
        mByteBuffercapacity = mBitmap.getRowBytes() * mBitmap.getHeight();
        mByteBuffer = ByteBuffer.allocate(mByteBuffercapacity);
      }
      mBitmap.copyPixelsToBuffer(mByteBuffer);
      mAryaAdapter.getArya().
          inputRawVideo(3, mByteBuffer.array(), mBitmap.getWidth(), mBitmap.getHeight(), TimeUnit.NANOSECONDS.toMillis(System.nanoTime()), 0);
      // Detaches mBitmap so the shared canvas holds no reference to it between frames.
      mCanvas.setBitmap(null);
      mByteBuffer.clear();
    } catch (Exception e) {
      Log.e(TAG, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
    }

  }

  @Override
  public void pause() {
    if (mPushSession != null) {
      mIsPause = true;
    }
  }

  @Override
  public void resume() {
    if (mPushSession != null) {
      mIsPause = false;
    }
  }

  @Override
  public void stop() {
    // The timer is stopped first, so no new tick starts while shared buffers are being released.
    // Nulling the session also makes any in-flight request bail out after its wait.
    stopTimer();
    if (mLiveInstantViewsController != null) mLiveInstantViewsController.stop();
    mLiveInstantViewsController = null;
    mPushSession = null;
    mAryaAdapter = null;
    if (mCanvas != null) {
      mCanvas.setBitmap(null);
      mCanvas = null;
    }
    if (mBitmap != null) {
      mBitmap.recycle();
      mBitmap = null;
    }
    if (mByteBuffer != null) {
      mByteBuffer.clear();
      mByteBuffer = null;
    }
    mByteBuffercapacity = 0;
    mIsPause = false;
    // The static GL buffers are nulled together with mBitmap, so the next GL capture rebuilds
    // them in initOpenGlVirbrate.
    if (sPixelsRGBA_8888 != null) {
      sPixelsRGBA_8888 = null;
    }
    if (sLastPixels != null) {
      sLastPixels = null;
    }
    if (sPixelsRGBA_8888_Buffer != null) {
      sPixelsRGBA_8888_Buffer.clear();
      sPixelsRGBA_8888_Buffer = null;
    }
    if (sOpenGlBitmap != null) {
      sOpenGlBitmap.recycle();
      sOpenGlBitmap = null;
    }
    sMatrix = null;
    sPaint = null;
    sOpenGlSrcR = null;
    sOpenGlDstR = null;
  }


  @Override
  public LinkedBlockingQueue<QLiveMessageWrapper> getAllFeedMessages() {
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


  /**
   * 是否展示隐私图片
   */
  private boolean showPrivacyBitmap() {
    // Reached only while paused and after start; pause requires a session, so mPushSession is
    // non-null here. The privacy pixels are copied once and then sent on every paused tick.
    if (mIsPause && mAryaAdapter != null) {
      if (mPrivacyBitmapByteBuffer == null) {
        mPrivacyBitmapByteBuffer = ByteBuffer.allocate(mPushSession.getPrivacyBitmap().getRowBytes() * mPushSession.getPrivacyBitmap().getHeight());
        mPushSession.getPrivacyBitmap().copyPixelsToBuffer(mPrivacyBitmapByteBuffer);
      }
      mAryaAdapter.getArya().inputRawVideo(3, mPrivacyBitmapByteBuffer.array(),
          mPushSession.getPrivacyBitmap().getWidth(),
          mPushSession.getPrivacyBitmap().getHeight(), TimeUnit.NANOSECONDS.toMillis(System.nanoTime()), 0);
      return true;
    } else {
      // When not paused, the cached copy is released, so the next pause copies the privacy bitmap
      // again.
      if (mPrivacyBitmapByteBuffer != null) {
        mPrivacyBitmapByteBuffer.clear();
        mPrivacyBitmapByteBuffer = null;
      }
    }
    return false;
  }

  /**
   * RGBA pixels from glReadPixels, one int per pixel, with the IntBuffer wrapping the same array
   * so the readback fills it directly.
   */
  static int[] sPixelsRGBA_8888 = null;
  static IntBuffer sPixelsRGBA_8888_Buffer = null;

  /**
   * Shared by grab and request(View); each sets its own bitmap before drawing and detaches it
   * afterwards.
   */
  static Canvas mCanvas;
  /**
   * Holds the vertically flipped ARGB pixels, which are then loaded into sOpenGlBitmap.
   */
  static int[] sLastPixels = null;
  static Bitmap sOpenGlBitmap;
  static Matrix sMatrix;
  static Paint sPaint;
  static Rect sOpenGlSrcR;
  static RectF sOpenGlDstR;

  /**
   * 初始化Opengl要抓取的图片信息
   */
  private void initOpenGlVirbrate(final int x, final int y, final int viewWidth, final int viewHeight) {
    // Arrays, the GL bitmap, the scale and the rectangles are rebuilt only when the view size
    // changes; a 1080x1920 view needs 2,073,600 ints, about 8.3 MB per array.
    if (sPixelsRGBA_8888 == null || sOpenGlBitmap == null || sOpenGlBitmap.getWidth() != viewWidth
        || sOpenGlBitmap.getHeight() != viewHeight) {
      sPixelsRGBA_8888 = new int[viewWidth * viewHeight];
      sLastPixels = new int[viewWidth * viewHeight];
      sPixelsRGBA_8888_Buffer = IntBuffer.wrap(sPixelsRGBA_8888);
      sOpenGlBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
      sMatrix = null;
      sOpenGlSrcR = null;
      sOpenGlDstR = null;
    }
  }

  /**
   * 读取当前GL帧缓冲的像素到缓冲区
   */
  public static void catchScreenFrame(final int x, final int y, int w, int h) {
    // Does nothing until initOpenGlVirbrate has allocated the buffer, and must run on a thread
    // with a current GL context.
    IntBuffer buffer = sPixelsRGBA_8888_Buffer;
    if (buffer == null)
      return;
    // Reads w * h pixels, starting at the framebuffer's bottom-left origin, into the shared
    // buffer.
    GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
  }

  /**
   * 将opengl得到的数据转化为bitmap（上下翻转后缩放绘制到b）
   */
  static public Bitmap grab(int x, int y, int w, int h, Bitmap b) {
    // Returns null, and so skips the frame, when there is no target bitmap or the GL buffers are
    // missing.
    if (b == null || sPixelsRGBA_8888 == null || sPixelsRGBA_8888.length <= 0) {
      return null;
    }

    // Converts the channel order for Bitmap.setPixels, which expects ARGB ints.
    int[] pixelsARGB_8888 = Utils.convertRGBA_8888toARGB_8888(sPixelsRGBA_8888);
    // GL rows run bottom-up, so row i is written to row h - i - 1; with h = 4, row 0 becomes row 3
    // and row 3 becomes row 0.
    for (int i = 0; i < h; i++)
      for (int j = 0; j < w; j++)
        sLastPixels[(h - i - 1) * w + j] = (pixelsARGB_8888[(i + y) * w + j]);

    sOpenGlBitmap.setPixels(sLastPixels, 0, w, 0, 0, w, h);

    // The scale is computed only when sMatrix is null, from the GL bitmap size to the target size;
    // a 1080x1920 source into 720x1280 gives 0.667 on both axes. Equal sizes leave the identity
    // matrix.
    if (sMatrix == null) {
      sMatrix = new Matrix();
      int sourceWidth = sOpenGlBitmap.getWidth();
      int sourceHeight = sOpenGlBitmap.getHeight();
      if (sourceWidth != b.getWidth() || sourceHeight != b.getHeight()) {
        float scaleWidth = (float) b.getWidth() / (sourceWidth);
        float scaleHeight = (float) b.getHeight() / (sourceHeight);
        sMatrix.setScale(scaleWidth, scaleHeight);
      }
    }
    // The source and destination rectangles span the full view size; the canvas matrix then maps
    // the destination onto the smaller or larger target bitmap.
    if (sOpenGlSrcR == null)
      sOpenGlSrcR = new Rect(0, 0, w, h);

    if (sOpenGlDstR == null)
      sOpenGlDstR = new RectF(0, 0, w, h);

    if (mCanvas == null)
      mCanvas = new Canvas();
    mCanvas.setBitmap(b);
    mCanvas.setMatrix(sMatrix);
    mCanvas.drawBitmap(sOpenGlBitmap, sOpenGlSrcR, sOpenGlDstR, sPaint);
    // Detaches the target bitmap so that later setBitmap calls start from a free canvas.
    mCanvas.setBitmap(null);
    return b;
  }

}
