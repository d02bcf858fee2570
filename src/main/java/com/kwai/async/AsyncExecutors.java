/*
 * Thread pools whose threads carry a name, so a thread dump shows whose work they do.
 */
package com.kwai.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncExecutors {
  /**
   * A pool of at most threads daemon threads named name-1, name-2, ...; idle threads end after
   * a minute.
   */
  public static ExecutorService newExecutor(final String name, int threads) {
    AsyncThreadPoolExecutor executor = new AsyncThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
          private final AtomicInteger count = new AtomicInteger();

          @Override
          public Thread newThread(Runnable r) {
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
          }
        });
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }
}
