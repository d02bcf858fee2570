package com.kwai.opensdk.common.globalconfig;

import java.util.Map;

/** Holds the host's GlobalConfigListener for the SDK's classes. */
public final class GlobalConfigManager {
    private static volatile GlobalConfigListener listener;

    private GlobalConfigManager() {
    }

    public static void setListener(GlobalConfigListener l) {
        listener = l;
    }

    public static GlobalConfigListener getListener() {
        return listener;
    }

    public static void reportEvent(String action, Map<String, String> params) {
        GlobalConfigListener l = listener;
        if (l != null) {
            l.onStatistics(action, params);
        }
    }

    /** The host's test environment flag; false before init. */
    public static boolean isTestMode() {
        GlobalConfigListener l = listener;
        return l != null && l.isTestEnv();
    }

    /** The host's HTTP stack, or null before init. */
    public static HttpProxy getHttpProxy() {
        GlobalConfigListener l = listener;
        return l == null ? null : l.getHttpProxy();
    }
}
