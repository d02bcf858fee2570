/*
 * Stand-in for the native engine's factory (Arya, not rebuilt): creates engines. The stand-in
 * engines write no log of their own, so the log settings change nothing.
 */
package com.kwai.video.arya;

import android.content.Context;

public class AryaManager {
    private static final AryaManager sInstance = new AryaManager();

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
    }

    public Arya createArya(Context context) {
        return new Arya(context);
    }
}
