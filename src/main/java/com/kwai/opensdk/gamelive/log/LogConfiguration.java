/*
 * Supplies the app, device and user identity, the A/B config and location for log events, plus the
 * storage name, the sender factory and the timing limits that LogHandler reads.
 */
package com.kwai.opensdk.gamelive.log;

import androidx.annotation.Nullable;

import com.kwai.opensdk.gamelive.data.Location;

import java.util.Map;

public interface LogConfiguration {
    String getAppName();

    int getProduct();

    String getPackageName();

    int getPlatform();

    String getDeviceId();

    String getChannel();

    String getVersionName();

    int getVersionCode();

    @Nullable
    Map<String, String> getABTestConfig();

    Location getLocation();

    String getDatabaseName();

    Long getDeviceTimeDiff();

    Long getUserId();

    LogSender createLogSender();

    boolean enableLog();

    /**
     * LogHandler compares this value in milliseconds with System.currentTimeMillis minus a failed
     * event's stored failure time.
     */
    long getLogRetentionTime();

    int getMaxFailedCount();

    long getLogIntervalSendTime();

    int getAppDiskUsed();
}
