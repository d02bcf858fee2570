package com.kwai.opensdk.common.globalconfig;

import java.util.Collection;
import java.util.Map;

/** What the host SDK gives the account SDK at init: settings, ids, statistics and its web and HTTP stacks. */
public interface GlobalConfigListener {
    boolean needFollowing();

    Collection<String> getTempScope();

    String getGlobalId();

    String getAllInSDKVersion();

    boolean isTestEnv();

    String getDeviceId();

    void onStatistics(String action, Map<String, String> params);

    void onGetAdultResult(int status);

    JSBridgeProxy getJsBridgeProxy();

    Collection<String> getWechatPayBugOsVersion();

    HttpProxy getHttpProxy();
}
