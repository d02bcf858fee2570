package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.client.face.IReportData;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;

import java.util.Map;

/** The game's and plugins' events, handed to every log plugin. */
public final class Report {
    private Report() {
    }

    public static void report(String action, Map<String, String> params) {
        for (ILog log : PluginsManager.getInstance().getLogPlugins()) {
            log.logCustom(action, params);
        }
    }

    public static void report(IReportData data) {
        for (ILog log : PluginsManager.getInstance().getLogPlugins()) {
            log.report(data);
        }
    }
}
