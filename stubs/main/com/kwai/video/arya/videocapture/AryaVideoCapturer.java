/*
 * Stand-in for the native engine's screen capturer (Arya, not rebuilt). The screen's pixels can't
 * be read here, so it sends a blank RGBA frame of the asked size at the asked rate from its own
 * thread until released, and reports onScreencastStopped when the projection is stopped.
 */
package com.kwai.video.arya.videocapture;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.kwai.video.arya.GL.TextureBuffer;

public class AryaVideoCapturer {
    /** Frame format of RGBA bytes, as the engine's callers number it. */
    private static final int FORMAT_RGBA = 3;

    public interface AryaVideoCapturerCallback {
        void onRawVideo(int format, byte[] data, int width, int height, long timestampNs, int rotation);

        void onRawVideo(TextureBuffer textureBuffer);

        void onScreencastStopped();
    }

    private HandlerThread mThread;
    private Handler mHandler;
    private MediaProjection mProjection;
    private MediaProjection.Callback mProjectionCallback;

    public AryaVideoCapturer(Context context) {
    }

    public synchronized void startScreencast(final AryaVideoCapturerCallback callback, MediaProjection projection,
                                             final int width, final int height, int fps) {
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread("AryaVideoCapturer");
        mThread.start();
        final Handler handler = new Handler(mThread.getLooper());
        mHandler = handler;
        final byte[] frame = new byte[width * height * 4];
        final long intervalMs = 1000L / Math.max(1, fps);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRawVideo(FORMAT_RGBA, frame, width, height, SystemClock.elapsedRealtimeNanos(), 0);
                handler.postDelayed(this, intervalMs);
            }
        });
        if (projection != null) {
            mProjection = projection;
            mProjectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    release();
                    callback.onScreencastStopped();
                }
            };
            projection.registerCallback(mProjectionCallback, handler);
        }
    }

    public synchronized void release() {
        if (mThread == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        mThread.quitSafely();
        mThread = null;
        if (mProjection != null) {
            mProjection.unregisterCallback(mProjectionCallback);
            mProjection = null;
        }
    }
}
