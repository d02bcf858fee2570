package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.opensdk.allin.client.enums.FeaturesListType;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;
import com.kwai.opensdk.allin.internal.server.AllInServer;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.util.Map;

/**
 * The game's entry to the platform SDK. attach runs first, at app level (there is no context in
 * init): it reads the SDK config and starts the listed plugins.
 */
public final class AllInSDKClient {
    /** init's error code when the SDK config is missing or names no channel. */
    public static final int ERROR_NO_CONFIG = 1001;
    /** pay's error code when no listed pay plugin supports "pay". */
    public static final int ERROR_NO_PAY_PLUGIN = 1002;

    private static boolean initialized;
    private static volatile AccountModel account;

    private AllInSDKClient() {
    }

    /** The app-level step: config, then the plugins. A new application starts them anew. */
    public static synchronized void attach(Application application) {
        if (GlobalData.getContext() == application) {
            return;
        }
        GlobalData.getActivityLifeCycleListeners().clear();
        GlobalData.attach(application);
        Flog.init(application);
        PluginsManager.getInstance().init(application);
    }

    /**
     * Answers the channel on the main thread, or ERROR_NO_CONFIG when the app was not attached or
     * its config names no channel. The flag and the int array are the game's init options; they
     * are kept as given.
     */
    public static void init(boolean landscape, final AllInInitListener listener, String appName, int[] options) {
        final boolean ok = GlobalData.getContext() != null && GlobalData.hasConfig();
        initialized = ok;
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess(getChannel());
                } else {
                    listener.onError(ERROR_NO_CONFIG, "SDK config missing: assets/allin_config.properties with a channel");
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Hands the order to the first pay plugin; the channel's answer goes to listener (AllInServer). */
    public static void pay(PayModel model, AllInPayListener listener) {
        AllInServer.getInstance().setPayListener(listener);
        IPay plugin = PluginsManager.getInstance().getPayPlugin("pay");
        if (plugin == null) {
            AllInServer.getInstance().onPayError(ERROR_NO_PAY_PLUGIN, "no pay plugin");
            return;
        }
        plugin.pay(model);
    }

    /** Turns on an optional feature; FEED_BACK takes the role's params (AllInFeedBackClient). */
    public static void registerFeatures(FeaturesListType type, Map<String, String> params) {
        if (type == FeaturesListType.FEED_BACK) {
            AllInFeedBackClient.register(params);
        }
    }

    public static String getChannel() {
        return GlobalData.getChannel();
    }

    public static String getVersion() {
        return DataUtil.getSDKVersion();
    }

    public static String getChannelSdkVersion() {
        return "";
    }

    public static String getGameId() {
        AccountModel a = account;
        return a == null ? null : a.getSdkUserId();
    }

    public static String getGameToken() {
        AccountModel a = account;
        return a == null ? null : a.getSdkToken();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onNewIntent(activity, intent);
        }
    }

    public static void onRestart(Activity activity) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onRestart(activity);
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onConfigurationChanged(activity, newConfig);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifeCycleListenerImpl l : GlobalData.getActivityLifeCycleListeners()) {
            l.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
