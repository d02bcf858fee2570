/*
 * Stand-in for the native audio/video engine (Arya), which is not rebuilt. It keeps the config and
 * observers it is given and counts the frames it takes. A push (startRtmpStream or
 * makeCallWithParam) reports onConnected; stopping it (stopRtmpStream or hangUp) reports
 * onDisconnected(callId, 30) once. Both are posted to the main thread, as the native engine calls
 * back from its own thread; a disconnect report still pending at uninit is dropped. While a push runs
 * with the config's qosEnableFlag set, every qosUploadInterval ms it reports a QoS slice (event 1) to
 * the QoS observer: the frames and bytes it sent since the last slice and the time that took, as
 * JSON. Offline recording writes a plain text file at the given path: a header
 * with the target size, one line per frame or audio block taken while not paused, a line for each
 * pause and resume, and a closing line. Recording start and stop report their result at once, so a stop result arrives even when
 * uninit follows right away.
 */
package com.kwai.video.arya;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.kwai.video.arya.GL.TextureBuffer;
import com.kwai.video.arya.observers.AryaCallObserver;
import com.kwai.video.arya.observers.AryaQosObserver;
import com.kwai.video.arya.observers.AryaResultObserver;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Arya {
    /** Disconnect reason for a push that this side stopped. */
    private static final int REASON_LOCAL_STOP = 30;
    private static final int ERROR_RECORD_OPEN = 1;
    private static final int ERROR_NOT_RECORDING = 2;
    /** QoS event type of a periodic slice, the one the callers log. */
    private static final int QOS_EVENT_SLICE = 1;

    public static class AryaConfig {
        public boolean isAnchor;
        public boolean useExternalAudioDevice;
        public boolean videoEnableHwEnc;
        public boolean videoEnableHwDec;
        public boolean videoEnableCrop;
        public boolean videoTryExchangeWH;
        public boolean enableFrameRateDynAdapt;
        public boolean enableAudioPreProcess;
        public boolean useOfflineRecord;
        public int ktpFlowMode;
        public int qosUploadInterval;
        public int qosEnableFlag;
        public int videoTargetWidth;
        public int videoTargetHeight;
        public int videoTargetFps;
        public int videoKeyFrameInterval;
        public int videoInitBitrateKbps;
        public int videoMinBitrateKbps;
        public int videoMaxBitrateKbps;
        public String deviceId;
        public String appUserId;
        public String appName;
        public String appVersion;
        public String videoEncConfig;
    }

    public static class MakeCallParam {
        public String callId;
        public String idc;
        public boolean audioOnly;
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AryaConfig mConfig = new AryaConfig();
    private AryaCallObserver mCallObserver;
    private AryaQosObserver mQosObserver;

    /** Id of the running push or call; null when none runs. */
    private String mCallId;
    private String mHost = "";
    private String mIdc = "";
    private Writer mRecording;
    private boolean mPaused;
    private int mMuteMicrophone;
    private Bitmap mReplacement;
    private long mEncodedFrames;
    private long mDroppedFrames;
    private long mUploadedBytes;
    private long mAudioBlocks;
    /** Frames and bytes sent when the current QoS slice began, and when (elapsed realtime ms). */
    private long mSliceFrames;
    private long mSliceBytes;
    private long mSliceStart;
    private Runnable mQosSlice;
    private int mLastFrameWidth;
    private int mLastFrameHeight;

    Arya(Context context) {
    }

    public synchronized void init(SignalMessageHandler signalMessageHandler, AryaCallObserver callObserver,
                                  AryaQosObserver qosObserver) {
        mCallObserver = callObserver;
        mQosObserver = qosObserver;
    }

    public synchronized void updateConfig(AryaConfig config) {
        mConfig = config;
    }

    /** Ends whatever runs, without reporting, and forgets the observers. */
    public synchronized void uninit() {
        closeRecording();
        stopQos();
        mCallId = null;
        mCallObserver = null;
        mQosObserver = null;
    }

    public synchronized void startRtmpStream(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        connect(url, uri.getHost() == null ? "" : uri.getHost(), mIdc);
    }

    public synchronized void stopRtmpStream() {
        disconnect();
    }

    public synchronized void makeCallWithParam(MakeCallParam param) {
        connect(param.callId, mHost, param.idc == null ? "" : param.idc);
    }

    public synchronized void hangUp(String callId, String reason) {
        if (mCallId != null && mCallId.equals(callId)) {
            disconnect();
        }
    }

    private void connect(final String callId, String host, String idc) {
        mCallId = callId;
        mHost = host;
        mIdc = idc;
        mEncodedFrames = 0;
        mDroppedFrames = 0;
        mUploadedBytes = 0;
        final AryaCallObserver observer = mCallObserver;
        if (observer != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onConnected(callId);
                }
            });
        }
        startQos();
    }

    private void startQos() {
        stopQos();
        final int interval = mConfig.qosUploadInterval;
        if (mConfig.qosEnableFlag == 0 || interval <= 0) {
            return;
        }
        mSliceFrames = mEncodedFrames;
        mSliceBytes = mUploadedBytes;
        mSliceStart = SystemClock.elapsedRealtime();
        mQosSlice = new Runnable() {
            @Override
            public void run() {
                AryaQosObserver observer;
                String slice;
                synchronized (Arya.this) {
                    if (mQosSlice != this) {
                        return;
                    }
                    observer = mQosObserver;
                    slice = takeQosSlice();
                    mMainHandler.postDelayed(this, interval);
                }
                if (observer != null) {
                    observer.onQosEventUpdated(QOS_EVENT_SLICE, slice);
                }
            }
        };
        mMainHandler.postDelayed(mQosSlice, interval);
    }

    private void stopQos() {
        if (mQosSlice != null) {
            mMainHandler.removeCallbacks(mQosSlice);
            mQosSlice = null;
        }
    }

    /** What was sent since the last slice, which ends here and starts the next. */
    private String takeQosSlice() {
        long now = SystemClock.elapsedRealtime();
        String slice = "{\"frames\":" + (mEncodedFrames - mSliceFrames) + ",\"bytes\":" + (mUploadedBytes - mSliceBytes)
                + ",\"elapsed_ms\":" + (now - mSliceStart) + "}";
        mSliceFrames = mEncodedFrames;
        mSliceBytes = mUploadedBytes;
        mSliceStart = now;
        return slice;
    }

    private void disconnect() {
        final String callId = mCallId;
        final AryaCallObserver observer = mCallObserver;
        if (callId == null) {
            return;
        }
        mCallId = null;
        stopQos();
        if (observer != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A report still on its way when uninit came is dropped with the observers.
                    if (isObserver(observer)) {
                        observer.onDisconnected(callId, REASON_LOCAL_STOP);
                    }
                }
            });
        }
    }

    private synchronized boolean isObserver(AryaCallObserver observer) {
        return mCallObserver == observer;
    }

    /** The stand-in has no call transport, so signalling from the far end changes nothing. */
    public synchronized void postReceivedSignalingMessage(byte[] message) {
    }

    public synchronized QosInfo getQosInfo() {
        return new QosInfo(mDroppedFrames, mEncodedFrames, mUploadedBytes / 1024, mHost, mIdc);
    }

    public synchronized void setMuteMicrophone(int mute) {
        mMuteMicrophone = mute;
    }

    /** 1 while the microphone is muted. */
    public synchronized int getMuteMicrophone() {
        return mMuteMicrophone;
    }

    /** Width and height of the last raw video frame taken. */
    public synchronized int[] getLastFrameSize() {
        return new int[]{mLastFrameWidth, mLastFrameHeight};
    }

    /** The stand-in plays no audio and processes none, so audio focus and noise suppression change nothing. */
    public synchronized void setRequestAudioFocus(boolean request) {
    }

    public synchronized void setEnableNoiseSuppression(boolean enable) {
    }

    /** While a bitmap is set, it is sent in place of each incoming frame; null sends frames again. */
    public synchronized void replaceVideoWithBitmap(Bitmap bitmap) {
        mReplacement = bitmap;
    }

    public synchronized void pause() {
        if (mRecording != null && !mPaused) {
            write("pause");
        }
        mPaused = true;
    }

    public synchronized void resume() {
        if (mRecording != null && mPaused) {
            write("resume");
        }
        mPaused = false;
    }

    public synchronized void inputRawAudio(byte[] data, int size, int sampleRateHz, int channels, long timestamp) {
        if (mRecording != null && !mPaused) {
            mAudioBlocks++;
            write("audio " + size + " bytes " + sampleRateHz + " Hz " + channels + " ch at " + timestamp);
        }
    }

    public synchronized void inputRawVideo(int format, byte[] data, int width, int height, long timestamp, int rotation) {
        int bytes = mReplacement != null ? mReplacement.getByteCount() : data == null ? 0 : data.length;
        mLastFrameWidth = width;
        mLastFrameHeight = height;
        takeFrame("video " + format + " " + width + "x" + height + " " + bytes + " bytes rotation " + rotation
                + " at " + timestamp, bytes);
    }

    public synchronized void inputRawVideo(TextureBuffer textureBuffer) {
        takeFrame("video texture", 0);
    }

    private void takeFrame(String line, int bytes) {
        if (mRecording != null) {
            if (!mPaused) {
                mEncodedFrames++;
                write(line);
            }
        } else if (mCallId != null) {
            mEncodedFrames++;
            mUploadedBytes += bytes;
        } else {
            mDroppedFrames++;
        }
    }

    public synchronized void startLiveRecording(String path, AryaResultObserver observer) {
        if (mRecording != null) {
            observer.onResult(ERROR_RECORD_OPEN, "already recording");
            return;
        }
        try {
            mRecording = new FileWriter(path);
            mPaused = false;
            mEncodedFrames = 0;
            mAudioBlocks = 0;
            write("arya offline recording " + mConfig.videoTargetWidth + "x" + mConfig.videoTargetHeight
                    + " " + mConfig.videoInitBitrateKbps + " kbps");
        } catch (IOException e) {
            mRecording = null;
            observer.onResult(ERROR_RECORD_OPEN, "cannot open " + path + ": " + e.getMessage());
            return;
        }
        observer.onResult(0, "");
    }

    public synchronized void stopLiveRecording(AryaResultObserver observer) {
        if (mRecording == null) {
            observer.onResult(ERROR_NOT_RECORDING, "not recording");
            return;
        }
        write("end " + mEncodedFrames + " video frames " + mAudioBlocks + " audio blocks");
        observer.onResult(closeRecording() ? 0 : ERROR_RECORD_OPEN, "");
    }

    private void write(String line) {
        try {
            mRecording.write(line + "\n");
        } catch (IOException e) {
            closeRecording();
        }
    }

    private boolean closeRecording() {
        if (mRecording == null) {
            return true;
        }
        try {
            mRecording.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            mRecording = null;
        }
    }
}
