/*
 * Stand-in for the native engine's factory (Arya, not rebuilt): creates engines and keeps the log
 * settings that every engine created afterwards reads.
 */
package com.kwai.video.arya;

import android.content.Context;

public class AryaManager {
    private static final AryaManager sInstance = new AryaManager();
    private static LogParam sLogParam = new LogParam();

    public static class LogParam {
        public int logLevel;
        public boolean isConsoleEnable;
        public boolean isFileEnable;
        public String filePath;
    }

    public static AryaManager getInstance() {
        return sInstance;
    }

    public static void setLogParam(LogParam logParam) {
        sLogParam = logParam;
    }

    static LogParam getLogParam() {
        return sLogParam;
    }

    public Arya createArya(Context context) {
        return new Arya(context);
    }
}
