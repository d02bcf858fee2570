/*
 * A runnable for the log threads: whatever its work throws is logged, so one bad report never
 * ends the thread's loop.
 */
package com.kwai.opensdk.gamelive.log;

import android.util.Log;

public abstract class SafeRunnable implements Runnable {

    public abstract void doRun();

    @Override
    public void run() {
        try {
            doRun();
        } catch (Throwable e) {
            Log.e("SafeRunnable", String.valueOf(e));
        }
    }
}
