package com.kwai.opensdk.allin.internal.server;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (execute) or posts it to the main thread (executeUI), so a UI task
 * always runs after the calling code returns.
 */
public final class ThreadUtil {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private ThreadUtil() {
    }

    public static void execute(Runnable task) {
        WORKERS.execute(task);
    }

    public static void executeUI(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void executeUIDelay(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
