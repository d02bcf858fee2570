/*
 * Log sink of the live modules; DEFAULT writes to android.util.Log, and the host may set its own.
 */
package com.kwai.opensdk.livecommon;

import android.util.Log;

public interface Logger {

    /**
     * Forwards each level to the android.util.Log method of the same letter, keeping tag and
     * message unchanged.
     */
    Logger DEFAULT = new Logger() {
        @Override
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    };

    /**
     * The five levels run from v, the most verbose, to e for errors, matching android.util.Log's
     * order.
     */
    void v(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
