package com.kwai.opensdk.certification;

import android.app.Application;
import android.content.Context;

import com.kwai.opensdk.certification.antiaddiction.AntiAddictionCallback;
import com.kwai.opensdk.certification.antiaddiction.GameAntiAddictListener;
import com.kwai.opensdk.common.data.GameToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Real-name certification and anti-addiction around a login. */
public final class CertificationManager {
    private static Application context;
    private static String channel;
    private static String version;
    private static AntiAddictionCallback antiAddictionCallback;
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

    public static void onLogin(String appId, GameToken token) {
    }

    public static void onLogout(String gameId) {
    }

    public static void setAntiAddictionCallback(AntiAddictionCallback callback) {
        antiAddictionCallback = callback;
    }

    /** The game's anti-addiction listener, whose onForceLogout ends the session. */
    public static GameAntiAddictListener getLogoutListener() {
        return null;
    }

    /** The current user passed the real-name check. */
    public static void handleCertificationSuccess() {
    }

    public static List<CertificationCallback> getCallbacks() {
        return callbacks;
    }
}
