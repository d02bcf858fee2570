/*
 * Every logging method funnels into write with a fixed priority (INFO, DEBUG or ERROR), and the
 * short names are aliases of the long ones. setLog may be called at any time, and passing null
 * goes back to the platform log.
 */
package com.kwai.opensdk.common.util;

import android.util.Log;

/** The account SDK's log: to the hook given to KwaiAPIFactory.init, else the platform log. */
public final class KwaiLogger {
    private static volatile ILog hook;

    private KwaiLogger() {
    }

    public static void setLog(ILog log) {
        hook = log;
    }

    private static void write(int priority, String tag, String msg) {
        // The volatile field is read once, so a concurrent setLog cannot clear it between the
        // check and the call.
        ILog h = hook;
        if (h != null) {
            h.log(priority, tag, msg);
        } else {
            // String.valueOf prints a null tag or message as the text "null".
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
