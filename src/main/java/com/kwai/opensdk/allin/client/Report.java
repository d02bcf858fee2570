/*
 * Sends events in two ways. An action string with params goes to each log plugin's logCustom and
 * is then posted as JSON on a background thread. An IReportData goes only to each plugin's report.
 * The upload body adds the app id, device id and game id as they stand when report is called, not
 * when the post runs.
 */
package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.client.face.IReportData;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.PluginsManager;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** The game's and plugins' events, handed to every log plugin; the game's own events are also uploaded. */
public final class Report {
    /**
     * Endpoint that every action-and-params event is posted to.
     */
    static final String REPORT_URL = "https://allin.example/allin/report";

    private Report() {
    }

    public static void report(String action, Map<String, String> params) {
        for (ILog log : PluginsManager.getInstance().getLogPlugins()) {
            log.logCustom(action, params);
        }
        // Plugins run first and synchronously on the caller's thread; only the network post leaves
        // it.
        upload(action, params);
    }

    private static void upload(String action, Map<String, String> params) {
        // Built on the caller's thread, so the runnable only sends finished text and reads no ids
        // itself.
        final JSONObject body = new JSONObject();
        try {
            body.put("type", action);
            body.put("params", new JSONObject(params));
            body.put("app_id", DataUtil.getAppId());
            body.put("device_id", DataUtil.getDeviceId());
            body.put("game_id", AllInSDKClient.getGameId());
        } catch (JSONException e) {
            // If any field cannot be put, this event is not uploaded, though the plugins have
            // already received it.
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The text returned by postData is not read.
                OkHttpManager.HttpProxyImpl.postData(REPORT_URL, null, body.toString(), null);
            }
        });
    }

    /**
     * Structured events reach only the plugins; nothing is posted for them.
     */
    public static void report(IReportData data) {
        for (ILog log : PluginsManager.getInstance().getLogPlugins()) {
            log.report(data);
        }
    }
}
