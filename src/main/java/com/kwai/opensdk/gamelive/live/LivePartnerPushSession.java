/*
 * Runs one live broadcast push session: it detects the push mode, asks the server to start a push,
 * prepares the streaming engine held by AryaAdapter, and then starts, recovers or tears down the
 * stream. The expected order is choosePushType, requestStartPush, prepare, start, and finally
 * stopPush or checkNeedDestoryManual; mStatus tracks progress through that order and is also
 * rewritten by engine callbacks. In CDN mode a disconnect leads to a server restart request and a
 * paced call back into start, while an ORIGIN-mode disconnect may switch the session to CDN
 * through a provider-change request. Teardown collects QoS statistics first and then releases the
 * engine, the privacy bitmap and the recorder; after that the adapter is null, so most public
 * methods do nothing.
 */
package com.kwai.opensdk.gamelive.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.kuaishou.livestream.message.nano.LiveStreamMessages;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.arya.AryaAdapter;
import com.kwai.opensdk.gamelive.common.PreferenceUtil;
import com.kwai.opensdk.gamelive.data.ChangeProviderResponse;
import com.kwai.opensdk.gamelive.data.Gift;
import com.kwai.opensdk.gamelive.data.GiftListResponse;
import com.kwai.opensdk.gamelive.data.PhotoType;
import com.kwai.opensdk.gamelive.data.QLivePushConfig;
import com.kwai.opensdk.gamelive.data.QLivePushEndInfo;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.OutOfReconnectLimitException;
import com.kwai.opensdk.gamelive.live.livesrtream.longconnection.exception.ServerException;
import com.kwai.opensdk.gamelive.log.LivePushStatistics;
import com.kwai.opensdk.gamelive.network.ApiRequest;
import com.kwai.opensdk.gamelive.recordscreen.IRecordController;
import com.kwai.opensdk.livecommon.ResUtil;
import com.kwai.opensdk.livecommon.ViewUtil;
import com.kwai.opensdk.livecommon.http.HttpResponse;
import com.kwai.video.arya.QosInfo;
import com.kwai.video.arya.SignalMessageHandler;
import com.kwai.video.arya.observers.AryaCallObserver;
import com.kwai.video.arya.observers.AryaQosObserver;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class LivePartnerPushSession {

    /**
     * fallbackToCdn returns early only once mFallbackCount exceeds this value, so with 1 the
     * provider change is attempted at counts 0 and 1, and the third call reports the disconnect.
     */
    public final static int MAX_FALLBACK_RETRY = 1;
    private final static String TAG = "LivePartnerPushSession";
    private final static long TIMER_INTERVAL = 1000L; // 一秒更新一次
    static final long RETRY_INTERVAL = 2000L; // 重试间隔
    /**
     * Static, so every session shares one value and the last setHostName call wins; start passes
     * it to the record controller.
     */
    private static String mHostName; // 推流服务器主机名

    /**
     * Cleared after a failed restart request, so repeated retries don't show a toast every two
     * seconds; set again once a restart succeeds.
     */
    private boolean mShowRetryToast = true;
    /**
     * Never reset in this class, so the fallback limit holds for the whole life of the session.
     */
    private int mFallbackCount = 0;
    private QLivePushConfig mLivePushConfig;
    private String mStreamId;
    private Type mType;
    private Status mStatus;
    /**
     * Sent only with ORIGIN start requests; the CDN request does not use it.
     */
    private String mPrePushAttach;
    private AryaAdapter mAryaAdapter;
    /**
     * Keyed by gift id; stays null until a gift list response with items arrives.
     */
    private Map<Integer, Gift> mGifts;
    private PushTypeChooser mTypeChooser;
    private AryaCallObserver mCallObserver;//SDK回调
    private IRecordController mRecordController = GameLive.getInstance().getRecordController();
    /**
     * Stops getGiftList from sending a second request while one is in flight; cleared on both
     * success and error, so a failed load can be retried.
     */
    private boolean mIsLoadingGift = false;
    /**
     * Lazily built privacy frame, cached until onDestroy recycles it.
     */
    private Bitmap bitmap = null;
    private boolean mNeedShowWatchingUsers = false;
    /**
     * Set by start; decides whether checkNeedDestoryManual and the server-error paths must call
     * onDestroy themselves.
     */
    private boolean mHasStartPush = false;
    // Set when prepare writes the crash flag; onDestroy clears the flag, so only a crash leaves it.
    private boolean mHardwareEncodeCrashFlagSet = false;
    private LivePushStatistics mLivePushStatistics = new LivePushStatistics();
    /**
     * The run callback does nothing; the timer serves only to measure push duration, read by
     * stopPush through getElapse.
     */
    private CustomTimer mCustomTimer = new CustomTimer(TIMER_INTERVAL) {
        @Override
        protected void run(long elapse) {
        }
    };

    public LivePartnerPushSession(Context context, Status status, Type type, boolean needShowWatchingUsers) {
        mAryaAdapter = new AryaAdapter(context);
        mTypeChooser = new PushTypeChooser(this);
        mStatus = status;
        mType = type;
        mNeedShowWatchingUsers = needShowWatchingUsers;
    }

    /**
     * Defaults to INIT status and CDN type; choosePushType may change the type later.
     */
    public LivePartnerPushSession(Context context, boolean needShowWatchingUsers) {
        this(context, Status.INIT, Type.CDN, needShowWatchingUsers);
    }

    public enum NetworkStatus {
        BAD, NORMAL, GOOD
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public void setHostName(String name) {
        mHostName = name;
    }

    public void setPrePushAttach(String prePushAttach) {
        this.mPrePushAttach = prePushAttach;
    }

    /**
     * Lazily starts the gift download when the list is missing and a stream id is known, but never
     * waits for it: the first calls return null, and later calls return the gift once the
     * asynchronous load has filled mGifts.
     */
    public Gift getGift(Integer giftId) {
        if (mGifts == null && !TextUtils.isEmpty(mStreamId)) {
            getGiftList();
        }
        // the gift list loads asynchronously and may not be available yet
        return mGifts != null ? mGifts.get(giftId) : null;
    }

    /**
     * Status becomes DETECTED on success, which requestStartPush requires, and DISCONNECTED on
     * failure; the gift list is fetched only after a successful detection.
     */
    public void choosePushType(final PushTypeChooser.Listener listener) {
        mTypeChooser.detect(mAryaAdapter, new PushTypeChooser.Listener() {
            @Override
            public void onSuccess() {
                mStatus = Status.DETECTED;
                listener.onSuccess();
                getGiftList(); // fetch gifts
            }

            @Override
            public void onError(String errorTitle, String error) {
                mStatus = Status.DISCONNECTED;
                listener.onError(errorTitle, error);
            }

        });
    }

    public void getGiftList() {
        if (mIsLoadingGift) return;
        mIsLoadingGift = true;
        LiveApi.getGiftList(mStreamId, new ApiListener<GiftListResponse>() {
            @Override
            public void onSuccess(GiftListResponse response) {
                // If the response has no items, mGifts stays null, so the next getGift call will
                // try again.
                if (response != null && response.getItems() != null) {
                    mGifts = new HashMap<>(response.getItems().size());
                    for (Gift gift : response.getItems()) {
                        // A duplicate id in the response keeps the last gift with that id.
                        mGifts.put(gift.mId, gift);
                    }
                }
                mIsLoadingGift = false;
            }

            @Override
            public void onError(String errorTitle, String error) {
                mIsLoadingGift = false;
            }
        });
    }

    /**
     * Does nothing unless detection has finished. ORIGIN requests also send the stream id and
     * pre-push attachment, CDN requests do not. Status moves to START_PUSH as soon as the request
     * is sent, not when the listener is answered.
     */
    public void requestStartPush(String streamTitle, File coverFile, boolean cdnShare, int ratio, ApiListener<QLivePushConfig> listener) {
        if (mStatus != Status.DETECTED) return;

        if (mType == Type.ORIGIN) {
            LiveApi.startLiveMatePushOrigin(streamTitle, coverFile, cdnShare, ratio, mStreamId, mPrePushAttach, listener);
        } else if (mType == Type.CDN) {
            LiveApi.startLiveMatePush(streamTitle, coverFile, cdnShare, ratio, listener);
        }

        mStatus = Status.START_PUSH;
    }

    /**
     * Must be called before start: it stores the push config used by restartPush, stopPush and
     * getReferer, and installs a wrapping call observer that forwards only connect and disconnect
     * to the caller's observer and turns disconnects into the recovery logic.
     */
    public void prepare(QLivePushConfig livePushConfig, SignalMessageHandler signalMessageHandler, AryaCallObserver callObserver, AryaQosObserver qosObserver) {
        this.mLivePushConfig = livePushConfig;
        this.mCallObserver = callObserver;
        // When hardware encoding is enabled and no crash is recorded yet, the hardware-encode
        // crash flag is written as true before the engine is initialised.
        if (LiveStaticConfig.isLiveHardwareEncodeEnabled(GameLive.getInstance().getContext()) && !PreferenceUtil.liveHardwareEncodeHasCrash(GameLive.getInstance().getContext())) {
            PreferenceUtil.setHardwareEncodeLiveCrashFlag(GameLive.getInstance().getContext(), true);
            mHardwareEncodeCrashFlagSet = true;
        }
        mAryaAdapter.getArya().init(signalMessageHandler, new AryaCallObserver() {
            @Override
            public void onMediaServerInfo(String callId, String mediaServerIp, int mediaServerPort, boolean isp2p) {

            }

            @Override
            public void onConnected(String callId) {
                Log.d(TAG, "onConnected");
                mStatus = Status.CONNECTED;
                mCallObserver.onConnected(callId);
            }

            // Reason 30 and 40 are handled as special cases. For example, in ORIGIN mode reason 40
            // calls stop, which sets STOP, so the CDN fallback is skipped and the caller gets the
            // disconnect.
            @Override
            public void onDisconnected(final String callId, final int reason) {
                Log.e(TAG, "onDisconnected " + mType + " " + mStatus + " " + reason);
                if (mType == Type.CDN) { // CDN 推流
                    // While the status is ERROR a reconnect is already running, so a reason-30
                    // disconnect is swallowed rather than reported to the caller.
                    if (reason == 30) { // 特殊处理
                        if (mStatus != Status.ERROR) {
                            mCallObserver.onDisconnected(callId, reason);
                            mStatus = Status.DISCONNECTED;
                        }
                    } else {  // RTMP 其它错误，重新获取推流地址后主动重连
                        // The current RTMP stream is stopped before a fresh push address is
                        // requested, and the status is set to ERROR so later callbacks know a
                        // reconnect is under way.
                        if (mAryaAdapter != null) {
                            mAryaAdapter.getArya().stopRtmpStream();
                        }
                        restartPush(SystemClock.elapsedRealtime());
                        mStatus = Status.ERROR;
                    }
                } else { // 非 CDN 推流, 允许时切换到 CDN, 否则显示错误
                    if (reason == 40) {
                        stop();
                    }

                    boolean canFallbackToCdn = (mStatus != Status.STOP) && PreferenceUtil.isAllowPushFallback(GameLive.getInstance().getContext());
                    if (canFallbackToCdn) {
                        // The switch waits for the delay stored in preferences; fallbackToCdn then
                        // runs on the GameLive handler's thread.
                        GameLive.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fallbackToCdn(callId, reason);
                            }
                        }, PreferenceUtil.getChangeProviderDelay(GameLive.getInstance().getContext()));
                    } else {
                        mCallObserver.onDisconnected(callId, reason);
                        mStatus = Status.DISCONNECTED;
                    }
                }
            }

            @Override
            public void onNotify(String callId, int notifyId) {

            }

            @Override
            public void onVideoSendParamChanged(int adaptiveId, int width, int height) {

            }

        }, qosObserver);

        // Runs after init so the engine exists when the push config is applied; audio focus and
        // noise suppression are then turned off.
        mAryaAdapter.initConfig(mLivePushConfig);
        mAryaAdapter.getArya().setRequestAudioFocus(false);
        mAryaAdapter.getArya().setEnableNoiseSuppression(false);
    }

    /**
     * Switches the session type to CDN and asks the server for a new provider URL on a background
     * thread. A missing URL calls this method again from that thread, which counts another
     * attempt, until the retry limit reports the disconnect.
     */
    private void fallbackToCdn(final String callId, final int reason) {
        Log.i("fallbackToCdn", String.valueOf(reason));

        // CDN还是失败，直接走Arya的错误流程就好了
        if (mFallbackCount > MAX_FALLBACK_RETRY) {
            mCallObserver.onDisconnected(callId, reason);
            mStatus = Status.DISCONNECTED;
            return;
        }

        mFallbackCount += 1;
        mType = Type.CDN;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> requestBody = new HashMap<>(1);
                // The stream id comes from the config saved by prepare, so this path requires
                // prepare to have run first.
                requestBody.put("liveStreamId", mLivePushConfig.getLiveStreamId());
                HttpResponse response = ApiRequest.doHttp(
                        "/rest/n/live/game/changeProvider",
                        ApiRequest.MethodType.POST_FORM,
                        requestBody,
                        ChangeProviderResponse.class
                );
                if (response.getData() != null) {
                    if (!TextUtils.isEmpty(((ChangeProviderResponse) response.getData()).url)) {
                        // On a usable URL the push CDN reason preference is set to 3 and the RTMP
                        // stream restarts on the new address.
                        PreferenceUtil.setPushCdnReason(GameLive.getInstance().getContext(),3);
                        mAryaAdapter.getArya().startRtmpStream(((ChangeProviderResponse) response.getData()).url);
                    } else {
                        fallbackToCdn(callId, reason);
                        if (GameLive.getInstance().getLiveListener() != null) {
                            GameLive.getInstance().getLiveListener().onStatisticsEvent("MonitorKey", "FallbackError");
                        }
                    }
                } else {
                    fallbackToCdn(callId, reason);
                    if (GameLive.getInstance().getLiveListener() != null) {
                        GameLive.getInstance().getLiveListener().onStatisticsEvent("MonitorKey", "FallbackError");
                    }
                }
            }
        });
    }

    /**
     * Does nothing after onDestroy has cleared the adapter. It is also the restart point used by
     * restartPush, so the record controller is started again with the current type and the shared
     * host name.
     */
    public void start() {
        if (mAryaAdapter == null) {
            return;
        }
        if (mRecordController != null) {
            mRecordController.start(mAryaAdapter, mType, mHostName);
        }

        mCustomTimer.start();
        mHasStartPush = true;
    }

    /**
     * Shows a toast, unless the last attempt failed, then requests a new push address. After
     * success the config gets the new RTMP URL, hosts and socket ports, and start is delayed so
     * that at least RETRY_INTERVAL passes since the error; after a failed request it tries again
     * every RETRY_INTERVAL with the same error time.
     */
    void restartPush(final long lastPushServerErrorTime) {
        Log.i("restartPush", "");
        if (mShowRetryToast) {
            Toast.makeText(GameLive.getInstance().getContext(), "网络不好，正在重新连接…", Toast.LENGTH_SHORT).show();
        }
        LiveApi.restartLiveMatePush(mLivePushConfig.getLiveStreamId(), new ApiListener<QLivePushConfig>() {
            @Override
            public void onSuccess(QLivePushConfig config) {
                mLivePushConfig.setPushRtmpUrl(config.getPushRtmpUrl());
                mLivePushConfig.setHosts(config.getHosts());
                mLivePushConfig.setSocketHostPorts(config.getSocketHostPorts());

                // 这条路径只有Cdn推流才会走
                final long timeSinceLastError = SystemClock.elapsedRealtime() - lastPushServerErrorTime;
                // Example: a request that succeeds 500 ms after the error schedules start in 1500
                // ms; one that takes 2500 ms posts start at once.
                if (timeSinceLastError < RETRY_INTERVAL) {
                    GameLive.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    }, RETRY_INTERVAL - timeSinceLastError);
                } else {
                    GameLive.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    });
                }
                mShowRetryToast = true;
            }

            @Override
            public void onError(String errorTitle, String error) {
                mShowRetryToast = false;
                GameLive.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartPush(lastPushServerErrorTime);
                    }
                }, RETRY_INTERVAL);
            }
        });
    }

    /**
     * Sets STOP first, which blocks a later ORIGIN disconnect from falling back to CDN. CDN
     * sessions stop the RTMP stream; ORIGIN sessions hang up the call using the stream id as call
     * id, and only when prepare has supplied a config.
     */
    public void stop() {
        if (mAryaAdapter == null)
            return;
        mStatus = Status.STOP;
        if (mType == Type.CDN) {
            if (mAryaAdapter != null) {
                mAryaAdapter.getArya().stopRtmpStream();
            }
        } else {
            if (mAryaAdapter != null && mLivePushConfig != null) {
                mAryaAdapter.getArya().hangUp(mLivePushConfig.getLiveStreamId(), "User Hangup"); // end call
            }
        }
    }

    /**
     * Cleans up a session that never reached start; after start, stopPush is expected to do the
     * teardown.
     */
    public void checkNeedDestoryManual() {
        if (!mHasStartPush) {
            onDestroy("0");
        }
    }

    /**
     * Passes the serialized signal bytes to the engine; ignored once the adapter is released.
     */
    public void onVoipSignal(LiveStreamMessages.SCVoipSignal signal) {
        if (mAryaAdapter != null) {
            mAryaAdapter.getArya().postReceivedSignalingMessage(LiveStreamMessages.SCVoipSignal.toByteArray(signal));
        }
    }

    /**
     * Returns null once onDestroy has run, so stopPush reads it before destroying.
     */
    public QosInfo getQosInfo() {
        if (mAryaAdapter == null) {
            return null;
        }
        return mAryaAdapter.getArya().getQosInfo();
    }

    /**
     * Example: score 2 gives BAD, scores 3 to 8 give NORMAL, and 9 or more give GOOD.
     */
    private NetworkStatus getNetworkStatus(int transmitScore) {
        if (transmitScore < 3) {
            return NetworkStatus.BAD;
        } else if (transmitScore > 8) {
            return NetworkStatus.GOOD;
        } else {
            return NetworkStatus.NORMAL;
        }
    }

    /**
     * Releases the engine and clears the adapter, so later calls to start, stop, getQosInfo and
     * the privacy methods return early. The record controller is stopped through a post to the
     * GameLive handler, while the rest runs on the caller's thread, and the listener then gets
     * onLiveEnd with the given code.
     */
    private void onDestroy(String errorCode) {
        GameLive.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mRecordController != null)
                    mRecordController.stop();
            }
        });

        if (mAryaAdapter != null) {
            // The replacement frame is cleared before uninit, and only after that is the bitmap
            // recycled below.
            mAryaAdapter.getArya().replaceVideoWithBitmap(null);
            mAryaAdapter.getArya().uninit();
        }
        if (mHardwareEncodeCrashFlagSet) {
            PreferenceUtil.setHardwareEncodeLiveCrashFlag(GameLive.getInstance().getContext(), false);
            mHardwareEncodeCrashFlagSet = false;
        }

        mAryaAdapter = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (GameLive.getInstance().getLiveListener() != null) {
            GameLive.getInstance().getLiveListener().onLiveEnd(errorCode);
        }


    }

    /**
     * Order matters here: statistics are read from the QoS info and the timer before onDestroy
     * clears the adapter, and the server stop request goes out last with both of its callbacks
     * ignored.
     */
    public void stopPush(String errorCode) {
        mLivePushStatistics.endSoundEffect(1, GameLive.getInstance().getContext().getResources().getString(ResUtil.getString(GameLive.getInstance().getContext(), "soundeffect_default")), false);
        QosInfo qosInfo = getQosInfo();
        String rtmpServerName = "";
        String livePushUrl = mLivePushConfig.getPushRtmpUrl();
        if (!TextUtils.isEmpty(livePushUrl)) {
            try {
                URL url = new URL(livePushUrl.replaceFirst("rtmp", "http"));
                rtmpServerName = url.getHost();
            } catch (Exception e) {
                // malformed push url, host stays empty
            }
        }

        // Resolution type is 1 by default and 2 when the HD preference is set.
        int videoResolutionType = 1;
        if (PreferenceUtil.isLivePartnerHD(GameLive.getInstance().getContext())) {
            videoResolutionType = 2; //  1:SD , 2 HD
        }
        mLivePushStatistics.setVideoResolutionType(videoResolutionType)
                .setDroppedFrameCnt(qosInfo.getDroppedVideoFrames())
                .setEncodedFrameCnt(qosInfo.getEncodedFrames())
                .setLiveStreamHost(rtmpServerName)
                .setLiveStreamServerIp(qosInfo.getRtmpHostIP())
                .exitFullScreen()
                .setAllDuration(mCustomTimer.getElapse())
                .setLiveStreamId(mLivePushConfig.getLiveStreamId())
                .setTraffic(qosInfo.getUploadedKByte())
                .setLiveErrorCode(qosInfo.getErrorCode())
                .setSdkVersionNum(qosInfo.getSdkVersion())
                .setRealtimeUploadNum(qosInfo.getRtUploadNum())
                .setBlockCount(qosInfo.getBlockCnt())
                .setServerMode(getType() == Type.CDN ? 1 : 2)
                .setIdc(qosInfo.getIdc())
                .setMcuRetryCount(getType() == Type.ORIGIN ? qosInfo.getRetryCnt() : 0)
                .upload(getReferer());

        mCustomTimer.stop();
        onDestroy(errorCode);
        LiveApi.stopLiveMatePush(mLivePushConfig.getLiveStreamId(), new ApiListener<QLivePushEndInfo>() {
            @Override
            public void onError(String errorTitle, String error) {

            }

            @Override
            public void onSuccess(QLivePushEndInfo response) {

            }
        });
    }

    public AryaAdapter getAryaAdapter() {
        return mAryaAdapter;
    }

    /**
     * Swaps the outgoing video for the privacy frame, building it on first use; hidePrivacyBitmap
     * restores the live video by passing null.
     */
    public void showPrivacyBitmap() {
        if (mAryaAdapter != null && getPrivacyBitmap() != null) {
            mAryaAdapter.getArya().replaceVideoWithBitmap(getPrivacyBitmap());
        }
    }

    public Bitmap getPrivacyBitmap() {
        if (bitmap == null) {
            initPrivacyBitmap();
        }
        return bitmap;
    }

    public LivePushStatistics getLivePushStatistics() {
        return mLivePushStatistics;
    }

    public void hidePrivacyBitmap() {
        if (mAryaAdapter != null) {
            mAryaAdapter.getArya().replaceVideoWithBitmap(null);
        }
    }

    /**
     * Draws a layout offscreen into a bitmap the size of the screen. With the landscape preference
     * set, the sides are swapped, for example 1080x2340 becomes 2340x1080, and the horizontal
     * layout is inflated.
     */
    private void initPrivacyBitmap() {
        int width = GameLive.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
        int height = GameLive.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        if (PreferenceUtil.isLivePartnerLandscape(GameLive.getInstance().getContext())) {

            int tmp = width;
            width = height;
            height = tmp;
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        FrameLayout view;
        if (!PreferenceUtil.isLivePartnerLandscape(GameLive.getInstance().getContext())) {
            //竖屏
            view = (FrameLayout) LayoutInflater.from(GameLive.getInstance().getContext()).inflate(ResUtil.getLayout(GameLive.getInstance().getContext(), "live_partner_privacy_bitmap_layout"), null, false);
        } else {
            //横屏
            view = (FrameLayout) LayoutInflater.from(GameLive.getInstance().getContext()).inflate(ResUtil.getLayout(GameLive.getInstance().getContext(), "live_partner_privacy_bitmap_layout_horizontal"), null, false);
        }
        // Measuring with EXACTLY specs and laying out at the bitmap size is needed before draw,
        // because a view inflated without a parent has no size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);

        // Checks the final size, not the preference: for a portrait frame the center area is moved
        // up by 40 dp through a negative top margin.
        if (height > width) {
            //竖屏
            View centerView = view.findViewById(ResUtil.getId(GameLive.getInstance().getContext(), "center_area"));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) centerView.getLayoutParams();
            lp.topMargin = -ViewUtil.dip2px(GameLive.getInstance().getContext(), 40);
            centerView.setLayoutParams(lp);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }

        c.save();
        c.translate(0, 0);
        view.draw(c);
        c.restore();
        bitmap = b;
    }

    public enum Type {
        ORIGIN, CDN
    }

    //连接状态
    public enum Status {
        INIT,           // 初始化
        DETECTED,       // 推流方式检测完成
        START_PUSH,     // 开始推流请求
        STOP,           // 停止推流
        CONNECTED,      // 推流中
        DISCONNECTED,   // 断线
        ERROR           // 断线, 正在尝试主动重连
    }

    /**
     * ServerException code 60 is only logged. Codes 601 to 603 show a tip dialog on the main
     * thread, report a long-link error, stop the timer and the push, and destroy the session if it
     * never started or the code is 601. Other codes of 600 or above, except 608, show a toast;
     * codes below 600 are only logged.
     */
    public void handlerServerException(final Throwable e) {

        if (e instanceof ServerException) {
            int errorCode = ((ServerException) e).errorCode;
            if (errorCode != 60) {
                switch (errorCode) {
                    case 601:
                    case 602:
                    case 603:
                        if (GameLive.getInstance().getLiveListener() != null) {

                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameLive.getInstance().getLiveListener().showTipDialog(((ServerException) e).errorCode + "", ((ServerException) e).errorMessage);

                                        }
                                    });
                        }
                        if (GameLive.getInstance().getLiveListener() != null) {
                            GameLive.getInstance().getLiveListener().onStatisticsEvent("MonitorKey", "LongLinkError");
                        }
                        mCustomTimer.stop();
                        //停止推流
                        stop();
                        // Example: 602 after start stops the push but leaves teardown to stopPush,
                        // while 601 always destroys with "-100016".
                        if (!mHasStartPush || 601 == errorCode) {
                            onDestroy("-100016");
                        }
                        break;
                    default:
                        if (errorCode >= 600 && errorCode != 608) {
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(GameLive.getInstance().getContext(), ((ServerException) e).errorMessage, Toast.LENGTH_SHORT).show();

                                        }
                                    });
                        }
                        break;
                }
            }

            Log.e(TAG, " error :" + errorCode + "  " + ((ServerException) e).errorMessage);

        } else if (e instanceof OutOfReconnectLimitException) {
            stop();
            if (!mHasStartPush) {
                //没有开播的话,直接销毁
                onDestroy("-100016");
            }
        } else {
            e.printStackTrace();
        }

    }

    String getReferer() {
        return String.format("ks://live/%s/%s/%d", GameLive.getInstance().getAccountInfo().getUid(), mLivePushConfig.getLiveStreamId(), PhotoType.LIVESTREAM.toInt());
    }
}
