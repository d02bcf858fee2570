/*
 * A singleton that holds the game id and token used by heartbeats and turns each heartbeat result
 * into a game callback or an on-screen tip. init stores the credentials and starts GamingTimer
 * unless local mode is on; in local mode refreshTimer asks the listener to sync instead.
 * handleAddictionInfo does all of its work on the main looper. It always forwards the info to the
 * listener first, then, unless suppressed or no activity is current, clears the current activity's
 * tips for normal info or shows or updates a tip otherwise.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.common.ActivityTracker;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.KwaiLogger;

public class AntiAddictionManager {
    private static AntiAddictionManager instance = new AntiAddictionManager();
    private GameAntiAddictListener listener;
    private AntiAddictionCallback tipCallback;
    private GameToken gameToken;
    private String gameId;
    // 确保在主线程操作
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Suppression skips only the on-screen part; the listener still receives every update.
     */
    private boolean suppressed = false;
    // if game is in local mode, the heart beat timer won't work
    private boolean localMode = false;

    private AntiAddictionManager() {

    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void setTipCallback(AntiAddictionCallback callback) {
        tipCallback = callback;
    }

    public void setListener(GameAntiAddictListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before init to keep the timer from starting; changing it later does not stop a
     * timer that is already running.
     */
    public void setLocalMode(boolean isLocal) {
        localMode = isLocal;
    }

    public GameAntiAddictListener getListener() {
        return listener;
    }

    public String getGameId() {
        return gameId;
    }

    public GameToken getGameToken() {
        return gameToken;
    }

    public AntiAddictionCallback getTipCallback() {
        return tipCallback;
    }

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    /**
     * GamingTimer.start sends a heartbeat at once, and that heartbeat reads gameId and gameToken
     * from here, so they are assigned first.
     */
    public void init(String gameId, GameToken gameToken) {
        this.gameId = gameId;
        this.gameToken = gameToken;
        if (!localMode) {
            GamingTimer.getInstance().start();
        }
    }

    /**
     * startImmediately restarts the beat without registering the lifecycle listener, so it relies
     * on start having run; in local mode no beat is sent.
     */
    public void refreshTimer() {
        if (!localMode) {
            GamingTimer.getInstance().startImmediately();
        } else {
            if (listener != null) {
                listener.syncAntiAddict();
            }
        }
    }

    public void stopTimer() {
        if (!localMode) {
            GamingTimer.getInstance().stop();
        }
    }

    /**
     * Null info is dropped before anything is posted; the rest always runs later on the main
     * thread, whatever thread calls this.
     */
    public void handleAddictionInfo(final AddictionInfo info) {
        if (info == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // make sure method called on main thread
                if (listener != null) {
                    listener.onAddictInfoUpdate(info);
                }

                if (suppressed) {
                    return;
                }

                Activity activity = ActivityTracker.getInstance().getTopActivity();
                if (activity == null) {
                    return;
                }
                // Normal info clears only the container of the current activity; containers on
                // other activities are left as they are.
                if (info.isNormal()) {
                    // clear it
                    AntiAddictionContainer instance = AntiAddictionContainer.getForActivity(activity);
                    if (instance != null) {
                        instance.clearAll();
                    }
                } else {
                    // show it
                    // when user is gaming,report info to game,gamer decide how to show it
                    if (listener != null && listener.isGaming()) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("extra_tip_info", info.getMessage());
                    intent.putExtra("extra_status", info.getStatus());
                    intent.putExtra("extra_can_close", info.isCanClose());
                    intent.putExtra("extra_anonymous", info.isAnonymous());

                    // find a instance
                    AntiAddictionContainer instance = AntiAddictionContainer.getForActivity(activity);
                    String log = "";
                    // When this activity already has a tip on top it is updated in place, so
                    // repeated non-normal beats reuse one view instead of stacking new ones.
                    if (instance != null && instance.peek() != null) {
                        instance.peek().update(intent);
                        log = " onNewIntent ";
                    } else {
                        AntiAddictionTipView tipWindow = new AntiAddictionTipView(activity, intent);
                        AntiAddictionContainer container = AntiAddictionContainer.create(activity);
                        container.push(tipWindow);
                        log = " add Frame ";
                    }
                    KwaiLogger.i("AntiAddictionSystem", log);
                }
            }
        });
    }
}
