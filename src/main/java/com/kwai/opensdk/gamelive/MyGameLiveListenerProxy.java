/*
 * Wraps an optional game-supplied GameLiveListener so the SDK can add its own work around each
 * live-stream callback before or after forwarding it. Start success, start failure and end all
 * dismiss RecordActivity and update DataManager or GameLive session state. mStartLiveTime times
 * the session and must be set by onUserClickLiveStart before the start and end callbacks arrive,
 * so their CostTime and Duration statistics mean something. Statistics go back out through the
 * wrapped listener's onStatisticsEvent as JSON strings. With no listener set, the SDK-side effects
 * still run, the getters return null and getLocation falls back to a locally refreshed Location.
 */
package com.kwai.opensdk.gamelive;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.kwai.opensdk.gamelive.data.BufferData;
import com.kwai.opensdk.gamelive.data.Location;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.SurfaceViewAndRanderHandler;
import com.kwai.opensdk.gamelive.ui.LiveUIController;
import com.kwai.opensdk.gamelive.ui.RecordActivity;
import com.kwai.opensdk.gamelive.ui.util.DataManager;
import com.kwai.opensdk.gamelive.ui.util.LocationUtil;

import org.json.JSONObject;

public class MyGameLiveListenerProxy implements GameLiveListener {

    /**
     * Null until setGameLiveListener is called; every forwarding method checks it, so with no
     * listener the callbacks are dropped rather than failing.
     */
    private GameLiveListener gameLiveListener;
    /**
     * Wall-clock millis of the last start click, where 0 means nothing is being timed.
     */
    private long mStartLiveTime = 0;

    public void setGameLiveListener(GameLiveListener gameLiveListener) {
        this.gameLiveListener = gameLiveListener;
    }

    public GameLiveListener getGameLiveListener() {
        return gameLiveListener;
    }

    public void onUserClickLiveStart() {
        DataManager.getInstance().onLiveCallStart();
        // Taken after notifying DataManager; if the start succeeds 1500 ms later, StartLiveResult
        // carries CostTime 1500.
        mStartLiveTime = System.currentTimeMillis();
    }

    @Override
    public void onLiveStartSuccess() {
        RecordActivity.dismiss();
        if (gameLiveListener != null) {
            gameLiveListener.onLiveStartSuccess();
            JSONObject jsonObject = new JSONObject();
            try {
                // Success reports ErrorCode "0", the key the failure path fills with its first
                // argument, so both outcomes share one StartLiveResult shape.
                jsonObject.put("ErrorCode", "0");
                jsonObject.put("CostTime", System.currentTimeMillis() - mStartLiveTime);
                // If onUserClickLiveStart was never called, mStartLiveTime is 0 and CostTime
                // equals the current epoch millis.
                gameLiveListener.onStatisticsEvent("StartLiveResult", jsonObject.toString());
            } catch (Exception e) {

            }
        }
        // Gated only by LiveUIController.isShowUI, so the barrage button is shown even when no
        // listener is set.
        if (LiveUIController.isShowUI) {
            //默认显示弹幕按钮
            GameLive.getInstance().showBarrage();
        }
    }


    @Override
    public void onLiveStartFail(String errCode, String errMsg) {
        RecordActivity.dismiss();
        if (gameLiveListener != null) {
            gameLiveListener.onLiveStartFail(errCode, errMsg);
            // Called only inside the listener check, so with no listener no error is shown, even
            // when mNeedToast would route it to LiveUIController.
            showTipDialog(errCode, errMsg);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ErrorCode", errCode);
                jsonObject.put("CostTime", System.currentTimeMillis() - mStartLiveTime);
                gameLiveListener.onStatisticsEvent("StartLiveResult", jsonObject.toString());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onReciveLiveMsg(QLiveDataBundle qLiveDataBundle) {
        boolean flag = false;
        if (gameLiveListener != null) {
            flag = gameLiveListener.onReciveLiveMsg(qLiveDataBundle);
            // The SDK's DataManager handles the bundle when the game did not consume it (returned
            // false) or DataManager is not initialised; with no listener nothing processes it and
            // false is returned.
            if (!flag || !DataManager.hasInit()) {
                DataManager.process(qLiveDataBundle);
            }
        }
        return flag;
    }

    @Override
    public void onLiveEnd(String code) {
        RecordActivity.dismiss();
        DataManager.getInstance().onLiveEnd();
        if (gameLiveListener != null) {
            gameLiveListener.onLiveEnd(code);
            // LiveDetail is sent at most once per start click, because the timestamp is cleared
            // after reporting and a repeated end sees 0.
            if (mStartLiveTime > 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Duration", System.currentTimeMillis() - mStartLiveTime);
                    jsonObject.put("Reason", code);
                    gameLiveListener.onStatisticsEvent("LiveDetail", jsonObject.toString());
                    mStartLiveTime = 0;
                } catch (Exception e) {

                }
            }
        }
        // Session cleanup and barrage close always run, with or without a listener.
        GameLive.getInstance().cleanSession();
        GameLive.getInstance().closeBarrage();
    }

    @Override
    public BufferData getFrameBufferData() {
        return gameLiveListener != null ? gameLiveListener.getFrameBufferData() : null;
    }

    @Override
    public SurfaceViewAndRanderHandler getSurfaceViewAndRanderHandler() {
        return gameLiveListener != null ? gameLiveListener.getSurfaceViewAndRanderHandler() : null;
    }

    @Override
    public GLSurfaceView getGLSurfaceView() {
        return gameLiveListener != null ? gameLiveListener.getGLSurfaceView() : null;
    }

    @Override
    public View getViewRootWithoutSurfaceView() {
        return gameLiveListener != null ? gameLiveListener.getViewRootWithoutSurfaceView() : null;
    }

    /**
     * The same instance is refreshed by LocationUtil and returned on every listener-less call.
     */
    private Location defaultLocation = new Location();

    @Override
    public Location getLocation() {
        if (gameLiveListener != null) {
            return gameLiveListener.getLocation();
        } else {
            LocationUtil.update(defaultLocation);
            return defaultLocation;
        }
    }

    @Override
    public void showTipDialog(String s, String s1) {
        // GameLive's mNeedToast picks the route: the SDK's own LiveUIController error display, or
        // delegation to the game's listener.
        if (GameLive.getInstance().mNeedToast) {
            LiveUIController.showLiveError(s, s1);
        } else {
            if (gameLiveListener != null) {
                gameLiveListener.showTipDialog(s, s1);
            }
        }

    }

    @Override
    public void onStatisticsEvent(String status, String desc) {
        if (gameLiveListener != null) {
            gameLiveListener.onStatisticsEvent(status, desc);
        }
    }
}
