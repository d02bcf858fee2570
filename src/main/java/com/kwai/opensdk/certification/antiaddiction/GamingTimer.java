/*
 * A singleton that sends heartbeat requests on its own HandlerThread and passes each response to
 * AntiAddictionManager. Message 1 carries the reason in arg1: 1 is foreground, 2 is background,
 * and any other value gives no type. After each non-background beat it schedules the next one
 * after interval while timerState is 1. A lifecycle listener, registered by start and removed by
 * stop, replaces any pending beat with an immediate foreground or background beat when the app
 * changes state. A positive interval from the server replaces the default.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.kwai.opensdk.certification.CertificationApi;
import com.kwai.opensdk.certification.CertificationManager;
import com.kwai.opensdk.common.ActivityTracker;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;
import com.kwai.opensdk.common.util.KwaiLogger;

public class GamingTimer {
    private static GamingTimer instance = new GamingTimer();
    // default 5 min (300000) millis
    // for test is 20 seconds
    private long interval = GlobalConfigManager.isTestMode() ? 20 * 1000 : 300000;
    private Handler handler;
    private HandlerThread thread = new HandlerThread("GamingTimer");
    private ActivityTracker.ActivityCallbacks lifecycleListener;
    private boolean inForeground = true;
    /**
     * 1 started <br/>
     * 0 stopped
     */
    private int timerState = 0;
    private boolean started = false; // lifecycle listener registered

    private GamingTimer() {
        thread.start();

        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // sendEmptyMessage leaves arg1 at 0, so beats from start and startImmediately
                    // go out with a null type.
                    case 1:
                        HeartBeatType type = null;
                        if (msg.arg1 == 1) {
                            type = HeartBeatType.FOR_FRONT;
                        } else {
                            if (msg.arg1 == 2) {
                                type = HeartBeatType.FOR_BACKEND;
                            }
                        }
                        sendHeartBeat(type);
                        // A background beat does not reschedule, so while in background exactly
                        // one beat is sent until the app returns to the foreground.
                        if (msg.arg1 != 2) {
                            synchronized (GamingTimer.this) {
                                if (timerState == 1 && inForeground) {
                                    // Checking the state here lets stop end the chain: a beat already
                                    // running when stop is called, or when the app goes to the
                                    // background, schedules no successor.
                                    handler.sendEmptyMessageDelayed(1, interval);
                                }
                            }
                        }
                        break;
                }
            }
        };
        lifecycleListener = new ActivityTracker.ActivityCallbacks() {
            @Override
            public void onForegroundChanged(boolean isFrontBackground, int activityCount, long totalTasksCount, Activity lastActivity) {
                inForeground = isFrontBackground;
                // While stopped only the foreground flag is recorded; no beat is sent.
                if (timerState == 0) {
                    return;
                }
                // Pending beats are dropped first so a state change never leaves two scheduling
                // chains running.
                handler.removeMessages(1);
                Message message;
                if (inForeground) {
                    KwaiLogger.i("GamingTimer", " on foreground");
                    message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } else {
                    KwaiLogger.i("GamingTimer", " on background");
                    message = Message.obtain();
                    message.what = 1;
                    message.arg1 = 2;
                    handler.sendMessage(message);
                }
            }
        };

    }

    public static GamingTimer getInstance() {
        return instance;
    }

    /**
     * The listener is registered only once however often start is called; removing and resending
     * message 1 restarts the chain with an immediate beat.
     */
    public void start() {
        KwaiLogger.i("GamingTimer", " on start");
        if (!started) {
            ActivityTracker.getInstance().addCallbacks(lifecycleListener);
            started = true;
        }
        timerState = 1;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * Same restart as start but without registering the lifecycle listener, so foreground changes
     * are not reported unless start ran before.
     */
    public void startImmediately() {
        KwaiLogger.i("GamingTimer", " on immediate start");
        timerState = 1;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        KwaiLogger.i("GamingTimer", "on Destroy");
        if (started) {
            ActivityTracker.getInstance().removeCallbacks(lifecycleListener);
            started = false;
        }
        synchronized (this) {
            timerState = 0;
            handler.removeMessages(1);
        }
    }

    /**
     * Runs on the timer thread, and the next beat is scheduled only after this returns. Only a
     * positive interval replaces the current one and it is used directly as the delay in
     * milliseconds, e.g. 60000 gives the next beat in 60 s. Any Throwable is logged so the handler
     * keeps working and still reschedules.
     */
    private void sendHeartBeat(HeartBeatType type) {
        try {
            Context context = CertificationManager.getContext();
            String gameId = AntiAddictionManager.getInstance().getGameId();
            GameToken gameToken = AntiAddictionManager.getInstance().getGameToken();
            AddictionInfo info = CertificationApi.heartBeat(context, gameId, type, gameToken);
            if (info != null) {
                if (info.getInterval() > 0) {
                    interval = info.getInterval();
                }
                AntiAddictionManager.getInstance().handleAddictionInfo(info);
            }
        } catch (Throwable e) {
            KwaiLogger.e("GamingTimer", "send heartbeat error" + e.getMessage());
        }
    }
}
