package com.kwai.opensdk.certification;

import android.app.Application;
import android.content.Context;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionCallback;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionContainer;
import com.kwai.opensdk.certification.antiaddiction.AntiAddictionManager;
import com.kwai.opensdk.certification.antiaddiction.GameAntiAddictListener;
import com.kwai.opensdk.common.ActivityTracker;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.common.util.SdkStorage;
import com.kwai.opensdk.common.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Real-name certification and anti-addiction around a login: onLogin checks the account's real
 * name (opening the real-name page when needed) and starts the anti-addiction timer; onLogout
 * stops it and takes the tips down.
 */
public final class CertificationManager {
    private static Application context;
    private static String channel;
    private static String version;
    private static String currentGameId;
    private static final List<CertificationCallback> callbacks = new CopyOnWriteArrayList<>();

    private CertificationManager() {
    }

    public static void init(Application application, String channelName, String sdkVersion) {
        context = application;
        channel = channelName;
        version = sdkVersion;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * A visitor or stand-alone account has no platform account to certify: anti-addiction alone
     * applies to it (its tip offers binding).
     */
    public static void onLogin(String appId, GameToken token) {
        currentGameId = token.getGameId();
        AntiAddictionManager.getInstance().init(token.getGameId(), token);
        if (token.isTourist() || token.isStandAlone()) {
            return;
        }
        CertificationApi.verify(ActivityTracker.getInstance().getTopActivity(), new CertificationCallback() {
            @Override
            public void onCertificationFailure(int code, String msg) {
                KwaiLogger.i("CertificationManager", "real name not certified: " + code + " " + msg);
            }

            @Override
            public void onCertificationSuccess() {
                handleCertificationSuccess();
            }
        }, appId, token.getGameId(), token.getGameToken(), true);
    }

    /** May be called off the main thread (a switch logs off on a worker): the tips go on the main thread. */
    public static void onLogout(String gameId) {
        AntiAddictionManager.getInstance().stopTimer();
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AntiAddictionContainer container : new ArrayList<>(AntiAddictionContainer.getInstances().values())) {
                    container.clearAll();
                }
            }
        });
        currentGameId = null;
    }

    /** The tip's "bind account" button asks this callback to open the bind page. */
    public static void setAntiAddictionCallback(AntiAddictionCallback callback) {
        AntiAddictionManager.getInstance().setTipCallback(callback);
    }

    /** The game's anti-addiction listener, whose onForceLogout ends the session. */
    public static GameAntiAddictListener getLogoutListener() {
        return AntiAddictionManager.getInstance().getListener();
    }

    /** The current user passed the real-name check: remembered, and the timer asks the server at once. */
    public static void handleCertificationSuccess() {
        if (currentGameId != null) {
            SdkStorage.saveRealNameRegistered(context, currentGameId, channel);
        }
        AntiAddictionManager.getInstance().refreshTimer();
    }

    /** The server's real-name answer: the adult flag is kept and the host told (0 unknown, 1 minor, 2 adult). */
    static void onAdultResult(String gameId, boolean certified, boolean minor) {
        if (certified) {
            SdkStorage.saveAdultFlag(context, gameId, !minor, channel);
        }
        GlobalConfigListener listener = GlobalConfigManager.getListener();
        if (listener != null) {
            listener.onGetAdultResult(!certified ? 0 : minor ? 1 : 2);
        }
    }

    public static List<CertificationCallback> getCallbacks() {
        return callbacks;
    }
}
