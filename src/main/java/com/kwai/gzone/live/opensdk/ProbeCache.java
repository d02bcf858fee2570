/*
 * Keeps per-connection probe results in a lazily created singleton, keyed by a long-connection
 * string, with a small daemon thread pool for probe work. getProbe looks up a result by key and
 * returns null for an unknown key.
 */
package com.kwai.gzone.live.opensdk;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.kwai.async.AsyncThreadPoolExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Deprecated
public class ProbeCache {
  private static ProbeCache instance;
  private Map<String, ProbeResult> probes = new ConcurrentHashMap<>();
  private int pendingId = -1;

  AtomicBoolean running = new AtomicBoolean(false);

  private static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
  /**
   * Runs three daemon threads over an unbounded queue; because allowCoreThreadTimeOut is set
   * below, idle threads exit after 10 seconds and the pool holds none while idle.
   */
  private static final ThreadPoolExecutor executor = new AsyncThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, taskQueue, new ThreadFactory() {
    @Override
    public Thread newThread(@NonNull Runnable r) {
      Thread t = new Thread(r, "longconn-test-thread");
      t.setDaemon(true);
      return t;
    }
  });

  static {
    executor.allowCoreThreadTimeOut(true);
  }

  public static class ProbeResult {
    private ProbeState state = ProbeState.WAIT;
    private long startTimeMillis;

    public ProbeState getState() {
      return state;
    }

    public boolean isExpired() {
      // A start time of zero means the probe never started, so it never expires; otherwise it
      // expires 30 minutes (1,800,000 ms) after start on the monotonic elapsed-realtime clock.
      return startTimeMillis != 0 && SystemClock.elapsedRealtime() - startTimeMillis >= 30 * 60 * 1000;
    }
  }

  public enum ProbeState {
    WAIT,
    FAST,
    SLOW,
    FAIL;
  }

  public static synchronized ProbeCache getInstance() {
    if (instance == null) {
      instance = new ProbeCache();
    }
    return instance;
  }

  private ProbeCache() {
  }

  public ProbeResult getProbe(String longConn) {
    return probes.get(longConn);
  }
}
