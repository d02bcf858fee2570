package com.kwai.opensdk.allin.internal.log;

import android.app.Application;

import com.kwai.logger.KwaiLog;
import com.kwai.logger.KwaiLogConfig;
import com.kwai.opensdk.allin.client.LogConfig;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.io.File;

/**
 * The SDK's log: each line goes to the SDK's file log (KwaiLog, which also echoes it to the platform
 * log under the given tag). Lines written before init wait in KwaiLog until it starts.
 */
public final class Flog {
    /** Folder of the SDK's log files, under the app's files. */
    public static final String LOG_FOLDER = "kwai_log";
    private static final String LOG_SID = "allin_sdk";

    private Flog() {
    }

    /**
     * Starts the file log for the attached app: the SDK config's app id, the app's name, the keep
     * settings of LogConfig, the SDK's device id; and listens for the log server's upload notices.
     */
    public static void init(Application application) {
        KwaiLogConfig config = new KwaiLogConfig(GlobalData.getPropertieByKey("app_id", ""),
                GlobalData.getAppName(), LOG_SID, new File(application.getFilesDir(), LOG_FOLDER).getPath());
        config.setDid(DataUtil.getDeviceId());
        KwaiLog.init(application, config);
        LogConfig.apply();
        KwaiLog.register();
    }

    public static void v(String tag, String msg) {
        KwaiLog.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        KwaiLog.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        KwaiLog.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        KwaiLog.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        KwaiLog.e(tag, String.valueOf(msg));
    }
}
