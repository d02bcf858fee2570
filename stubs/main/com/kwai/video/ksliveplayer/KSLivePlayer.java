/*
 * Stand-in for the native live video player (a decoder and renderer that can't be had here). It
 * draws nothing. prepareAsync opens the stream URL on a worker thread: an http(s) stream that
 * answers 2xx, or a stream of another scheme, is prepared, and its video size is that of the
 * image the stream serves (1280x720 when it serves none); an unreachable or refused stream
 * reports an error. start reports the first frame. Every callback arrives on the main looper.
 */
package com.kwai.video.ksliveplayer;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KSLivePlayer {

    public static final int EVENT_FIRST_FRAME = 100;
    public static final int ERROR_IO = 1;
    public static final int ERROR_UNSUPPORTED = 2;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnEventListener {
        void onEvent(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String dataSource;
    private volatile boolean released;
    private boolean playing;
    private OnPreparedListener onPreparedListener;
    private OnEventListener onEventListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    KSLivePlayer(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setSurface(Surface surface) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnEventListener(OnEventListener listener) {
        onEventListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void prepareAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                open();
            }
        }, "ks-live-player").start();
    }

    public void start() {
        if (released || playing) {
            return;
        }
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (onEventListener != null) {
                    onEventListener.onEvent(EVENT_FIRST_FRAME, 0);
                }
            }
        });
    }

    public void release() {
        released = true;
        playing = false;
    }

    private void open() {
        if (dataSource == null) {
            reportError(ERROR_UNSUPPORTED, 0);
            return;
        }
        int width = 1280;
        int height = 720;
        if (dataSource.startsWith("http://") || dataSource.startsWith("https://")) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(dataSource).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    reportError(ERROR_IO, code);
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = connection.getInputStream()) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                if (options.outWidth > 0 && options.outHeight > 0) {
                    width = options.outWidth;
                    height = options.outHeight;
                }
            } catch (Exception e) {
                reportError(ERROR_IO, -1);
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        final int videoWidth = width;
        final int videoHeight = height;
        post(new Runnable() {
            @Override
            public void run() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(videoWidth, videoHeight);
                }
            }
        });
    }

    private void reportError(final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(what, extra);
                }
            }
        });
    }

    private void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    runnable.run();
                }
            }
        });
    }
}
