package com.kwai.opensdk.common;

import com.kwai.opensdk.common.globalconfig.GlobalConfigManager;

/** The account servers and their pages (placeholder hosts; the host's HTTP stack may point them elsewhere). */
public final class CommonConfig {
    private CommonConfig() {
    }

    public static String getServerHost() {
        return GlobalConfigManager.isTestMode() ? "https://open-test.example" : "https://open.example";
    }

    /** The real-name certification page. */
    public static String getCertificationUrl() {
        return getServerHost() + "/h5/realname";
    }
}
