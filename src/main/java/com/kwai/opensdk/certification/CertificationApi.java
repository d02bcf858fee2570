package com.kwai.opensdk.certification;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.kwai.opensdk.api.BindResponseFactory;
import com.kwai.opensdk.certification.antiaddiction.HeartBeatType;
import com.kwai.opensdk.common.ActivityTracker;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.ThreadUtil;

import org.json.JSONObject;

/** The real-name and anti-addiction server calls, through the host's HTTP stack. */
public final class CertificationApi {
    /** A check that could not reach the server. */
    public static final int ERROR_NETWORK = 1013;

    private CertificationApi() {
    }

    static JSONObject post(String path, String... keyValues) {
        return BindResponseFactory.post(path, BindResponseFactory.params(keyValues));
    }

    /**
     * Asks the server whether the account is certified (called on the UI thread; the request runs
     * off it). A certified account answers callback.onCertificationSuccess; otherwise the
     * real-name page opens over the activity (or the top one) and its outcome reaches callback.
     */
    public static void verify(final Activity activity, final CertificationCallback callback, final String appId,
                              final String gameId, final String gameToken, boolean autoCheck) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject o = post("/game/certification/check", "app_id", appId, "game_id", gameId, "game_token", gameToken);
                if (o != null && o.optInt("result") == 1) {
                    CertificationManager.onAdultResult(gameId, o.optBoolean("certified"), o.optBoolean("minor"));
                }
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (o == null || o.optInt("result") != 1) {
                            callback.onCertificationFailure(o == null ? ERROR_NETWORK : o.optInt("result"),
                                    o == null ? "network error" : o.optString("error_msg"));
                        } else if (o.optBoolean("certified")) {
                            callback.onCertificationSuccess();
                        } else {
                            Activity target = activity != null && !activity.isFinishing() ? activity
                                    : ActivityTracker.getInstance().getTopActivity();
                            if (target == null) {
                                callback.onCertificationFailure(-102, "no activity to show the real-name page on");
                                return;
                            }
                            CertificationManager.getCallbacks().clear();
                            CertificationManager.getCallbacks().add(callback);
                            CertificationUtils.show(target, appId, gameId, gameToken);
                        }
                    }
                });
            }
        });
    }

    /** Tells the server the real-name page reported the account certified (worker thread). */
    public static void certify(Context context, String appId, String gameId, String gameToken) {
        JSONObject o = post("/game/certification/certify", "app_id", appId, "game_id", gameId, "game_token", gameToken);
        if (o != null && o.optInt("result") == 1) {
            CertificationManager.onAdultResult(gameId, o.optBoolean("certified"), o.optBoolean("minor"));
        }
    }

    /** One heartbeat of play time (timer thread); the server's anti-addiction answer, or null on failure. */
    public static AddictionInfo heartBeat(Context context, String gameId, HeartBeatType type, GameToken gameToken) {
        JSONObject o = post("/game/heartbeat", "game_id", gameId, "game_token", gameToken == null ? null : gameToken.getGameToken(),
                "type", type == null ? "" : type.name());
        return o == null || o.optInt("result") != 1 ? null : new AddictionInfo(o);
    }
}
