/*
 * Records the device screen to a file by feeding screen-capture frames into an Arya engine set up
 * for offline recording. startRecord checks the OS version, free storage and runtime permissions,
 * then gotoRecord sets up Arya and opens PermissionRequestActivity. That activity calls
 * startRecordingFromPermissionRequestActivity, which starts Arya recording and asks for
 * screen-capture consent. The consent result comes back through
 * onActivityResultFromPermissionRequestActivity, which starts or cancels capture. The recording
 * state, the Arya instance and the projection objects are shared singleton state. They are changed
 * only inside runnables posted to one handler thread, which keeps every transition in call order.
 */
package com.kwai.opensdk.share.sysrecord;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.kwai.opensdk.kwaishare.record.CaptureOption;
import com.kwai.opensdk.kwaishare.record.RecordStatus;
import com.kwai.opensdk.kwaishare.record.StartRecordListener;
import com.kwai.opensdk.kwaishare.record.StopRecordListener;
import com.kwai.opensdk.kwaishare.record.Utils;
import com.kwai.video.arya.Arya;
import com.kwai.video.arya.AryaManager;
import com.kwai.video.arya.GL.TextureBuffer;
import com.kwai.video.arya.SignalMessageHandler;
import com.kwai.video.arya.observers.AryaCallObserver;
import com.kwai.video.arya.observers.AryaQosObserver;
import com.kwai.video.arya.observers.AryaResultObserver;
import com.kwai.video.arya.videocapture.AryaVideoCapturer;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide singleton; all instance state is shared by every caller of getInstance.
 */
public class SystemVideoRecord {

    /**
     * Request code for the screen-capture consent intent;
     * onActivityResultFromPermissionRequestActivity ignores results with any other code.
     */
    private static final int MEDIA_PROJECTION_REQUEST_CODE = 1000;
    /**
     * Request code passed to checkPermission; onRequestPermissionsResult acts only on this code.
     */
    private static final int MEDIA_STORE_AND_RECORD_AUDIO_PERMISSION = 1001;

    /**
     * Quality settings for the active session, kept so onGrantRecordPermission can size the screen
     * capturer; cleared after a stop finishes.
     */
    private CaptureOption mCaptureOption ;
    /**
     * State machine: IDLE, then INIT once Arya is configured, then RECODING, with PAUSE in
     * between; uninit returns it to IDLE. It is written only on the handler thread.
     */
    private RecordStatus mCurentStatus = RecordStatus.STATUS_IDLE;

    /**
     * Engine that encodes and writes the file; created by initArya and released and nulled by
     * uninit.
     */
    private Arya mArya;

    /**
     * Output file path handed to Arya when recording starts in
     * startRecordingFromPermissionRequestActivity.
     */
    private String mPath;
    /**
     * Created eagerly when the class loads, so the handler thread exists before any call.
     */
    private static SystemVideoRecord sInstance = new SystemVideoRecord();


    private AryaVideoCapturer mCapturer;
    private MediaProjection mMediaProjection;
    /**
     * Set only after Arya has started recording; onActivityResultFromPermissionRequestActivity
     * treats null as no session waiting for consent.
     */
    private MediaProjectionManager mProjectionManager;
    private MediaProjectionCallback mCallback;
    /**
     * Activity used as the capturer's context.
     */
    private Activity mActivity;
    /**
     * Handler on a private thread; each posted runnable runs to completion before the next, so
     * state checks and updates never interleave.
     */
    private Handler mHandler = null;


    /**
     * Start request deferred until runtime permissions are granted; a newer deferred request
     * replaces an older one.
     */
    private Runnable mWaitingRunnable;

    private static final String TAG = "SystemVideoRecord";


    /**
     * Returns true when recording audio and writing external storage are both granted. Otherwise
     * it asks only for the missing ones and returns false, and the answer arrives at
     * onRequestPermissionsResult with requestCode. It returns false for a null activity without
     * asking.
     */
    private static boolean checkPermission(Activity activity, int requestCode) {
        Log.d("permission", "check");
        if (activity == null) {
            Log.d("permission", "activity is null");
            return false;
        }

        // Before Android M, permissions are granted at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> notGrantedPermissions = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission);
            }
        }

        if (notGrantedPermissions.size() > 0) {
            Log.d("perimission", "not have:" + notGrantedPermissions.toString());
            activity.requestPermissions(
                    notGrantedPermissions.toArray(new String[]{}),
                    requestCode);
            return false;
        } else {
            return true;
        }
    }

    public static SystemVideoRecord getInstance(){
        return sInstance;
    }

    /**
     * Private so that only sInstance exists; starts the thread that all state changes are posted
     * to.
     */
    private SystemVideoRecord() {
        HandlerThread handlerThread = new HandlerThread("SystemVideoRecord");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }


    /**
     * Prepares a session and opens the consent activity. The runnable that checks the status is
     * posted after initArya's runnable, so Arya reaches INIT before the status becomes RECODING.
     * If the order were reversed, initArya would see RECODING and skip its setup.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void gotoRecord(final Activity activity, final String recordPathParam
            , final CaptureOption captureOption, final StartRecordListener recordListener){

        String path_temp = recordPathParam;
        // Makes sure the output file exists; if creating it fails, the error is only logged and
        // the flow goes on.
        if(!new File(path_temp).exists()){
            try{
                new File(path_temp).createNewFile();
            }catch (Exception e){
                Log.e(TAG,e.getMessage()+"");
            }
        }

        final String recordPath = path_temp;
        initArya(activity.getApplicationContext(),captureOption);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Rejects a second start while a session is recording or paused. In that case the
                // initArya runnable queued just before has already returned early, because the
                // status was not IDLE or INIT.
                if (mCurentStatus == RecordStatus.STATUS_RECODING || mCurentStatus == RecordStatus.STATUS_PAUSE) {
                    if(recordListener != null){
                        recordListener.onRecordError(100,"cancel record,now is recording,you need call stopRecord");
                    }
                    return;
                }

                mActivity = activity;
                mStartRecordListener = recordListener;
                mCurentStatus = RecordStatus.STATUS_RECODING;
                mCaptureOption = captureOption;
                mPath = recordPath;

                // The activity started here drives the rest of the start sequence through
                // startRecordingFromPermissionRequestActivity.
                Intent intent = new Intent(activity, PermissionRequestActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Builds the Arya config from the capture quality, creates and initializes Arya and moves the
     * state to INIT. It runs only from IDLE or INIT, so it never replaces an engine that is
     * recording or paused.
     */
    private void initArya(final Context context, final CaptureOption captureOption){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurentStatus != RecordStatus.STATUS_IDLE && mCurentStatus != RecordStatus.STATUS_INIT) {
                    return;
                }

                Arya.AryaConfig config = new Arya.AryaConfig();
                config.videoTargetWidth = captureOption.getCaptureQuality().getVideoTargetWidth();
                config.videoTargetHeight = captureOption.getCaptureQuality().getVideoTargetHeight();

                int displayWidth = 0;
                int displayHeight = 0;
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Uses the full physical display size when the API allows. Otherwise, or when no
                // window manager is available, it falls back to the system display metrics.
                if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Point realSize = new Point();
                    windowManager.getDefaultDisplay().getRealSize(realSize);
                    displayWidth = realSize.x;
                    displayHeight = realSize.y;
                }

                if (displayWidth == 0) {
                    displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                    displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                }

                // Keeps the longer quality side and scales the other to the screen's aspect ratio.
                // Example: target 720x1280 on a 1080x2340 portrait screen gives width
                // 1280*1080/2340 = 590 (integer division). On a square screen both targets stay as
                // given.
                if (displayWidth > displayHeight) {
                    config.videoTargetHeight = (captureOption.getCaptureQuality().getVideoTargetWidth() * displayHeight) / displayWidth;
                } else if (displayHeight > displayWidth) {
                    config.videoTargetWidth = (captureOption.getCaptureQuality().getVideoTargetHeight() * displayWidth) / displayHeight;
                }

                Log.d("record", "width:" + config.videoTargetWidth + " / height:" + config.videoTargetHeight);
                config.videoInitBitrateKbps = captureOption.getCaptureQuality().getVideoInitBitrateKbps();
                // Clamps the minimum to at most the initial bitrate: init 2000 with min 2500 gives
                // min 2000.
                config.videoMinBitrateKbps = captureOption.getCaptureQuality().getVideoInitBitrateKbps() > captureOption.getCaptureQuality().getVideoMinBitrateKbps() ? captureOption.getCaptureQuality().getVideoMinBitrateKbps() : captureOption.getCaptureQuality().getVideoInitBitrateKbps();
                // Clamps the maximum to at least the initial bitrate: init 2000 with max 1500
                // gives max 2000.
                config.videoMaxBitrateKbps = captureOption.getCaptureQuality().getVideoInitBitrateKbps() > captureOption.getCaptureQuality().getVideoMaxBitrateKbps() ? captureOption.getCaptureQuality().getVideoInitBitrateKbps() : captureOption.getCaptureQuality().getVideoMaxBitrateKbps();
                config.useExternalAudioDevice = false;


                config.videoEnableHwEnc = captureOption.isSupportHardEncode();
                config.videoEnableCrop = true;
                config.appName = context.getPackageName();
                config.appVersion = Utils.getAppVersionName(context);
                config.enableAudioPreProcess = false;
                // Offline recording mode, so Arya writes to the file from startLiveRecording
                // rather than streaming anywhere.
                config.useOfflineRecord = true;

                // Only when high profile is requested does a codec profile override go to the
                // encoder; otherwise the encoder keeps its own default.
                if(captureOption.isUseHighProfile()){
                    config.videoEncConfig = "{\"mediacodec\":{\"livestream\":{\"profile\":2}}}";
                }

                mArya = AryaManager.getInstance().createArya(context);
                // Signalling, call and QoS callbacks are required by init but do nothing here,
                // since no call is set up.
                mArya.init(new SignalMessageHandler() {
                    @Override
                    public void sendSignalMessage(byte[] bytes) {

                    }
                }, new AryaCallObserver() {
                    @Override
                    public void onConnected(String callId) {

                    }

                    @Override
                    public void onDisconnected(String callId, int reason) {

                    }

                    @Override
                    public void onMediaServerInfo(String callId, String mediaServerIp, int mediaServerPort, boolean isP2p) {

                    }

                    @Override
                    public void onNotify(String callId, int notifyId) {

                    }

                    @Override
                    public void onVideoSendParamChanged(int adaptiveId, int width, int height) {

                    }
                }, new AryaQosObserver() {
                    @Override
                    public void onQosEventUpdated(int eventType, String qosJson) {

                    }
                });


                mArya.updateConfig(config);
                mCurentStatus = RecordStatus.STATUS_INIT;
            }
        });
    }

    /**
     * Runs after screen-capture consent: reports the start, turns the consent data into a
     * MediaProjection and starts the screencast, then finishes the consent activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onGrantRecordPermission(final Intent data, final Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mStartRecordListener != null){
                    mStartRecordListener.onRecordStart();
                }
                mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
                mCallback = new MediaProjectionCallback();
                // A null handler delivers projection callbacks on the calling thread's looper,
                // which here is the handler thread.
                mMediaProjection.registerCallback(mCallback, null);
                mCapturer = new AryaVideoCapturer(mActivity);
                // The capturer sends frames straight into Arya from its callbacks, not through
                // mHandler, and is sized from the unadjusted quality target rather than the
                // aspect-fitted config.
                mCapturer.startScreencast(new AryaVideoCapturer.AryaVideoCapturerCallback() {

                    @Override
                    public void onRawVideo(int format, byte[] data, int width, int height, long timestampNs,
                                           int rotation) {
                        Arya arya = mArya;
                        if (arya != null) {
                            arya.inputRawVideo(format, data, width, height, timestampNs, rotation);
                        }
                    }

                    @Override
                    public void onRawVideo(TextureBuffer textureBuffer) {
                        Arya arya = mArya;
                        if (arya != null) {
                            arya.inputRawVideo(textureBuffer);
                        }
                    }

                    @Override
                    public void onScreencastStopped() {

                    }
                }, mMediaProjection, mCaptureOption.getCaptureQuality().getVideoTargetWidth(), mCaptureOption.getCaptureQuality().getVideoTargetHeight(),
                        mCaptureOption.getCaptureQuality().getVideoTargetFPS());
                activity.finish();
            }
        });
    }

    /**
     * The user declined screen capture: tears the session down with no stop listener, then reports
     * the cancel. The cancel is posted after the stop's runnable, so it is delivered after the
     * stop has been queued.
     */
    private void onRejectRecordPermission() {
        stopRecord(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mStartRecordListener != null){
                    mStartRecordListener.onRecordCancel();
                }
                mStartRecordListener = null;
            }
        });
    }

    /**
     * Releases Arya and goes back to IDLE; posted, so it runs after any runnable already queued.
     */
    private void uninit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mArya != null) {
                    mArya.uninit();
                    mArya = null;
                }
                mCurentStatus = RecordStatus.STATUS_IDLE;
            }
        });
    }

    /**
     * External audio input; samples are dropped unless the state is RECODING, so audio sent while
     * paused or before consent is discarded.
     */
    public void inputRawAudio(final byte[] rawAudio, final int size, final int sampleRateHz,
                              final int numberOfChannels, final long timestampNs) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurentStatus == RecordStatus.STATUS_RECODING && mArya != null) {
                    mArya.inputRawAudio(rawAudio, size, sampleRateHz, numberOfChannels, timestampNs);
                }
            }
        });
    }


    /**
     * External video input, gated on the RECODING state in the same way as audio.
     */
    public void inputRawVideo(final int format, final byte[] nv21, final int width, final int height,
                              final long timestampNs, final int rotation) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurentStatus == RecordStatus.STATUS_RECODING && mArya != null) {
                    mArya.inputRawVideo(format, nv21, width, height, timestampNs, rotation);
                }
            }
        });
    }

    /**
     * Reads the state without posting, so the result may not yet reflect runnables still queued on
     * the handler thread.
     */
    public boolean isIdelStatus() {
        return mCurentStatus == RecordStatus.STATUS_IDLE;
    }

    /**
     * Handles the result of the screen-capture consent intent on the handler thread.
     */
    public void onActivityResultFromPermissionRequestActivity(final Activity activity, final int requestCode,
                                                              final int resultCode, final Intent data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // No projection manager means Arya recording never started, so there is nothing to
                // consent to; the activity just closes.
                if (mProjectionManager == null) {
                    activity.finish();
                    return;
                }

                // Results for other request codes are ignored and leave the activity open.
                if (requestCode != MEDIA_PROJECTION_REQUEST_CODE) {
                    return;
                }

                if (resultCode != Activity.RESULT_OK) {
                    onRejectRecordPermission();
                    activity.finish();
                    return;
                }
                onGrantRecordPermission(data, activity);
            }
        });
    }

    /**
     * Runs on the caller's thread. It looks only at the first grant result, so the outcome of the
     * remaining permissions is not checked.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode != MEDIA_STORE_AND_RECORD_AUDIO_PERMISSION) {
            return;
        }

        // Denial shows a toast and returns, and keeps the deferred start so it can run after a
        // later grant.
        if ((grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)) {
            Toast.makeText(activity, "您未授予录音或者存储权限",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Replays the deferred startRecord call once, then drops it.
            if (mWaitingRunnable != null) {
                mWaitingRunnable.run();
                mWaitingRunnable = null;
            }
        }
    }


    /**
     * Only a recording session moves to PAUSE; in any other state the call does nothing.
     */
    public void pause() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCurentStatus == RecordStatus.STATUS_RECODING){
                    mCurentStatus = RecordStatus.STATUS_PAUSE;
                    if(mArya != null){
                        mArya.pause();
                    }
                }
            }
        });
    }

    /**
     * Only a paused session moves back to RECODING, so calling resume twice is harmless.
     */
    public void resume(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCurentStatus == RecordStatus.STATUS_PAUSE){
                    mCurentStatus = RecordStatus.STATUS_RECODING;
                    if(mArya != null){
                        mArya.resume();
                    }
                }
            }
        });
    }


    /**
     * Public entry point. It fails fast with error 103 below Android 5.0, or with 104 when less
     * than 24 MiB (25,165,824 bytes) is free on external storage. With permissions missing it
     * defers the start to onRequestPermissionsResult instead of reporting an error.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startRecord(final Activity activity, final String recordPathParam, final CaptureOption captureOption,
                            final StartRecordListener recordListener) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            if(recordListener != null){
                recordListener.onRecordError(103, "device not support,support android 5.0+");
            }
            return;
        }
        long storageSpace = Utils.getFreeSpaceBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
        if(storageSpace < 24 * 1024 * 1024){
            if(recordListener != null){
                recordListener.onRecordError(104, "not enough storage space");
            }
            return;
        }

        if (!checkPermission(activity, MEDIA_STORE_AND_RECORD_AUDIO_PERMISSION)) {
            // Resumed from onRequestPermissionsResult once the permissions are granted
            mWaitingRunnable = new Runnable() {
                @Override
                public void run() {
                    gotoRecord(activity, recordPathParam, captureOption, recordListener);
                }
            };
            return;
        }
        gotoRecord(activity,recordPathParam,captureOption,recordListener);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startRecordingFromPermissionRequestActivity(final Activity permissionRequestActivity) {
        // Reads the field once so the null check and the call use the same instance.
        Arya arya = mArya;
        if (arya == null) {
            return;
        }
        // Starts writing the file before asking for screen-capture consent; the result is handled
        // on the handler thread.
        arya.startLiveRecording(mPath, new AryaResultObserver() {
            @Override
            public void onResult(final int code, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure it reports error 102, releases Arya and closes the activity
                        // without asking for consent.
                        if (code != 0) {
                            if (mStartRecordListener != null) {
                                mStartRecordListener.onRecordError(102, "record exception");
                            }
                            uninit();
                            permissionRequestActivity.finish();
                            return;
                        }

                        if (code == 0) {
                            // The manager is stored here, and its presence later tells
                            // onActivityResultFromPermissionRequestActivity that a consent result
                            // is expected.
                            mProjectionManager = (MediaProjectionManager) permissionRequestActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                            Intent permissionIntent = mProjectionManager.createScreenCaptureIntent();
                            permissionRequestActivity.startActivityForResult(permissionIntent, MEDIA_PROJECTION_REQUEST_CODE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops the session. It does nothing when IDLE or when no engine exists; from INIT it only
     * releases Arya.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopRecord(final StopRecordListener recordListener) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurentStatus == RecordStatus.STATUS_IDLE || mArya == null) {
                    return;
                }

                if (mCurentStatus == RecordStatus.STATUS_RECODING || mCurentStatus == RecordStatus.STATUS_PAUSE) {
                    // When recording or paused, asks Arya to finish the file; the listener is
                    // notified, and capture resources are released when Arya reports back.
                    mArya.stopLiveRecording(new AryaResultObserver() {
                        @Override
                        public void onResult(final int code, String msg) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (code == 0) {
                                        if (recordListener != null) {
                                            recordListener.onRecordEnd();
                                        }
                                    } else {
                                        // A nonzero result goes to the listener as the error code.
                                        if (recordListener != null) {
                                            recordListener.onRecordEndError(code,"end record faild");
                                        }
                                    }

                                    // Stops the screencast and detaches the projection callback,
                                    // so this teardown does not trigger onStop again.
                                    if (mCapturer != null) {
                                        mCapturer.release();
                                        mCapturer = null;
                                    }
                                    if (mMediaProjection != null) {
                                        mMediaProjection.unregisterCallback(mCallback);
                                        mMediaProjection = null;
                                        mCallback = null;
                                    }

                                    // Clears the per-session state so that the next startRecord
                                    // begins fresh.
                                    mActivity = null;
                                    mCaptureOption = null;
                                    mProjectionManager = null;
                                    mStartRecordListener = null;
                                    mPath = null;

                                    // Arya is released only after it has reported the stop.
                                    uninit();
                                }
                            });
                        }
                    });
                    return;
                }

                // From INIT there is no recording to finish; it nulls mArya and returns
                // the state to IDLE straight away, so a new start can begin configuring.
                uninit();
            }
        });
    }

    /**
     * Listener of the current session; set in gotoRecord and cleared when the session ends or is
     * cancelled.
     */
    private StartRecordListener mStartRecordListener;

    /**
     * Reacts when the system or user stops the projection from outside this class.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class MediaProjectionCallback extends MediaProjection.Callback {

        @Override
        public void onStop() {
            // Stops recording and reports the stop as a start error: 102 when the file ends
            // normally, or Arya's own code when ending fails.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopRecord(new StopRecordListener() {
                        @Override
                        public void onRecordEnd() {
                            if (mStartRecordListener != null) {
                                mStartRecordListener.onRecordError(102, "record exception");
                            }
                        }

                        @Override
                        public void onRecordEndError(int errorCode, String errorMsg) {
                            if (mStartRecordListener != null) {
                                mStartRecordListener.onRecordError(errorCode, errorMsg);
                            }
                        }
                    });
                }
            });

        }
    }


}
