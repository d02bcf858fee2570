/*
 * The log component's one background thread for uploads.
 */
package com.kwai.logger.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs submitted tasks one at a time, in submission order, on one daemon thread, so an upload
 * never keeps the process alive.
 */
public final class AsyncTaskManager {
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "log-upload");
    t.setDaemon(true);
    return t;
  });

  /**
   * The returned Future lets a caller wait for the task or cancel it.
   */
  public static Future<?> exeTask(Runnable task) {
    return EXECUTOR.submit(task);
  }

  private AsyncTaskManager() {
  }
}
