package com.kwai.opensdk.allin.client;

import com.kwai.components.MyLog;
import com.kwai.components.MyLogConfig;

/**
 * How much (bytes) and how long (ms) the SDK's log files are kept. Each value goes to the file log
 * that the SDK starts (see Flog.init) and files past it are removed at once; 0 or less keeps the
 * log's own default.
 */
public final class LogConfig {
    private static long maxFileKeepSize;
    private static long fileKeepPeriod;

    private LogConfig() {
    }

    public static void setMaxFileKeepSize(long bytes) {
        maxFileKeepSize = bytes;
        apply();
    }

    public static void setFileKeepPeriod(long ms) {
        fileKeepPeriod = ms;
        apply();
    }

    /** Hands the settings to the running file log, if any, and removes the files past them. */
    public static synchronized void apply() {
        MyLogConfig config = MyLog.getConfig();
        if (config == null) {
            return;
        }
        if (maxFileKeepSize > 0) {
            config.setMaxFileKeepSize(maxFileKeepSize);
        }
        if (fileKeepPeriod > 0) {
            config.setFileKeepPeriod(fileKeepPeriod);
        }
        MyLog.cleanAllNonRetentionLogs(null);
    }
}
