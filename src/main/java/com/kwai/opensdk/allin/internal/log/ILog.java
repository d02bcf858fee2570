package com.kwai.opensdk.allin.internal.log;

import android.app.Application;

import com.kwai.opensdk.allin.client.face.IReportData;

import java.util.Map;

/**
 * A log plugin listed in the plugin asset. PluginsManager runs onAppCreate with the channel when the
 * app attaches; onLogin gets the uid after each login.
 */
public interface ILog {
    enum LogLevel {VERSION, INFO, DEBUG, WARN, ERROR, ASSERT}

    void onAppCreate(Application application, String channel);

    int getMinSupport();

    void logException(Thread thread, Throwable throwable);

    void report(IReportData reportData);

    void logCustom(String action, Map<String, String> params);

    void logLogin(String action, Map<String, String> params);

    void logPay(String action, Map<String, String> params);

    void onLogin(String uid);
}
