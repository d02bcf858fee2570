package com.kwai.opensdk.allin.internal;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.manager.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The all-in SDK's process-wide state: the application, the SDK config read from the asset
 * Constant.CONFIG_ASSET, and the listeners that get the host activity's events.
 */
public final class GlobalData {
    private static Application context;
    private static Map<String, String> config = new HashMap<>();
    private static final List<ActivityLifeCycleListenerImpl> lifeCycleListeners = new CopyOnWriteArrayList<>();

    private GlobalData() {
    }

    /**
     * Keeps the application and reads the SDK config; an app without the config asset gets an
     * empty one. Activity events of the application reach the listeners from here on.
     */
    public static void attach(Application application) {
        Map<String, String> lines = AllInSdkUtil.getAssetConfigLines(application, Constant.CONFIG_ASSET);
        config = lines == null ? new HashMap<String, String>() : lines;
        Constant.DEBUG = Boolean.parseBoolean(getPropertieByKey("debug", "false"));
        Constant.isUserTest = Boolean.parseBoolean(getPropertieByKey("user_test", "false"));
        Constant.isLiveTest = Boolean.parseBoolean(getPropertieByKey("live_test", "false"));
        if (context != application) {
            application.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        }
        context = application;
    }

    public static Application getContext() {
        return context;
    }

    /** True when the config holds a channel. */
    public static boolean hasConfig() {
        return !config.isEmpty() && config.get("channel") != null;
    }

    public static String getPropertieByKey(String key, String defaultValue) {
        String value = config.get(key);
        return value == null ? defaultValue : value;
    }

    public static String getChannel() {
        return getPropertieByKey("channel", "");
    }

    public static String getPublishAppMarket() {
        return getPropertieByKey("publish_app_market", "");
    }

    public static String getAppName() {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListenerImpl listener) {
        if (listener != null && !lifeCycleListeners.contains(listener)) {
            lifeCycleListeners.add(listener);
        }
    }

    public static List<ActivityLifeCycleListenerImpl> getActivityLifeCycleListeners() {
        return lifeCycleListeners;
    }
}
