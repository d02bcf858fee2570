/*
 * Fetches live-stream info for a game on a background thread and reports the result to every
 * registered watch listener on the main thread. When the lookup does not succeed, it opens the
 * live viewer through an overlay container on the UI thread instead. execute returns at once, and
 * results arrive later through notifySuccess or notifyFail. Inputs are checked in order: a missing
 * id or token fails with 1010, then a null or finishing activity fails with 1012.
 */
package com.kwai.opensdk.watchlive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.IWatchLiveListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.api.BindResponseFactory;
import com.kwai.opensdk.common.BaseRequest;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.common.util.ThreadUtil;
import com.kwai.opensdk.floating.OverlayContainer;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.live.LiveLaunchRequest;

import java.util.List;

public class GameWatchLiveRequest extends BaseRequest {
    private String gameId;

    private String gameToken;

    public GameWatchLiveRequest(String gameId, String gameToken) {
        this.gameId = gameId;
        this.gameToken = gameToken;
    }

    /**
     * Takes the listener list at call time and posts one main-thread callback per listener; with
     * no listeners, nothing happens.
     */
    public void notifyFail(final int code, final String message) {
        final List<IWatchLiveListener> clientWatchListenerList = KwaiAPIFactory.getClientWatchListenerList();
        if (null != clientWatchListenerList && clientWatchListenerList.size() > 0) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (final IWatchLiveListener watchLiveListener : clientWatchListenerList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        watchLiveListener.onFail(code, message);
                    }
                });
            }
        }
    }

    /**
     * Every listener receives the same LiveInfo instance.
     */
    public void notifySuccess(final LiveInfo info) {
        final List<IWatchLiveListener> clientWatchListenerList = KwaiAPIFactory.getClientWatchListenerList();
        if (null != clientWatchListenerList && clientWatchListenerList.size() > 0) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            for (final IWatchLiveListener watchLiveListener : clientWatchListenerList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        watchLiveListener.onSuccess(info);
                    }
                });
            }
        }
    }

    /**
     * The activity is still needed: execute fails with 1012 when it is null or finishing.
     */
    @Override
    public boolean isActivityRequired() {
        return false;
    }

    @Override
    public boolean execute(final Activity activity) {
        // requestLiveInfo is called synchronously and its result is used directly, so this work is
        // kept off the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // This check runs first, so a missing id or token reports 1010 even when the
                // activity is also null.
                if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
                    notifyFail(1010, " gameToken is null");
                    return;
                }

                if (null == activity || activity.isFinishing()) {
                    notifyFail(1012, "activity is finish or is null");
                    return;
                }
                LiveInfo liveInfo = BindResponseFactory.requestLiveInfo(activity, KwaiAPIFactory.getAppId(), gameId, gameToken, false);
                // Only result code 1 counts as success. Any other code launches the viewer
                // instead, and in that path no listener gets a callback.
                if (liveInfo.getResultCode() == 1) {
                    notifySuccess(liveInfo);
                } else {
                    // 跳快手观看直播
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent();
                            String message = "Kwai activity not found";
                            try {
                                // Checked again because the activity may have finished while the
                                // background lookup ran; in that case only a log entry is written.
                                if (activity.isFinishing()) {
                                    KwaiLogger.e("GameWatchLiveRequest", "Please don't finish activity");
                                    return;
                                }
                                intent.putExtra("extra_game_id", gameId);
                                intent.putExtra("extra_game_token", gameToken);
                                intent.putExtra("extra_is_anchor", false);
                                LiveLaunchRequest liveRequest = new LiveLaunchRequest(activity, intent);
                                // Reuses the current overlay container if there is one, and
                                // creates one bound to this activity only when there is none.
                                OverlayContainer container = OverlayContainer.getCurrent();
                                if (container == null) {
                                    container = OverlayContainer.create(activity);
                                }
                                container.push(liveRequest);
                                // Returning here skips the error log below, which runs only after
                                // a caught exception.
                                return;
                            } catch (ActivityNotFoundException anf) {
                            } catch (SecurityException se) {
                                // A SecurityException's own message replaces the default;
                                // appending "" turns a null message into the text "null".
                                message = se.getMessage() + "";
                            }
                            KwaiLogger.e("GameWatchLiveRequest", message);
                        }
                    });
                }
            }
        });
        // Always true, even when a check later fails, because failures are reported asynchronously
        // through the listeners.
        return true;
    }

    /**
     * The background task is not stopped, so once execute has started, its callbacks or viewer
     * launch still happen.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }
}
