/*
 * Callbacks the host app gives to `LiveRoomApi.init` for tokens, statistics and device details.
 */
package com.kwai.opensdk.liveroom;

import com.kwai.opensdk.liveroom.model.LoginInfo;

import java.util.Map;

/**
 * 环境相关回调
 */
public interface SDKEnvListener {

    /**
     * 请求Aceess Token 和 AccountInfo
     */
    void requestAccessTokenAndAccountInfo();

    /**
     * accessToken过期回调
     */
    void onAccessTokenExpired(LoginInfo loginInfo);

    /**
     * OpenSDK 数据统计回调
     */
    void onStatistics(String eventName, Map<String, String> parameters);

    String getProductName();

    /**
     * 设备ID
     */
    String getDeviceId();

    /**
     * OpenSDK channel
     */
    String getChannel();

    /**
     * 设备平台
     */
    String getPlatform();

    /**
     * `LiveRoomApi.isTestDev` and `isDebug` return true whenever this returns true.
     */
    boolean isTestEnv();
}
