/*
 * The thread pool type of the async helpers.
 */
package com.kwai.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Adds no behaviour to ThreadPoolExecutor. The constructor passes every argument straight through,
 * so pool sizes, keep-alive, queue and thread factory all act as in the base class.
 */
public class AsyncThreadPoolExecutor extends ThreadPoolExecutor {
  public AsyncThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
  }
}
