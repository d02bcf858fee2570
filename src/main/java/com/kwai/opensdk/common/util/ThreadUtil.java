package com.kwai.opensdk.common.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
