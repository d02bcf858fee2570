/*
 * Calls run(elapse) on the main thread at a fixed interval and reports running time that can be
 * paused and resumed. A single-thread scheduler fires mRunnable every mInterval ms after a first
 * delay of 50 ms, and each tick posts to the front of the main looper queue, where getElapse()
 * supplies the value. Elapsed time is the sum of finished spans in mHistoryElapse plus the current
 * span since mStartTime. pause and resume switch between these two without stopping the ticks.
 * Subclasses override run.
 */
package com.kwai.opensdk.gamelive.live;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class CustomTimer {

    Handler mHandler = new Handler(Looper.getMainLooper());

    private ScheduledThreadPoolExecutor mExecutor;

    private long mInterval;


    private long mStartTime = 0;

    private long mHistoryElapse;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //为了使得时间响应更加及时，把任务放在队头执行
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    CustomTimer.this.run(getElapse());
                }
            });
        }
    };

    public CustomTimer(long inverval) {
        mInterval = inverval;
    }

    private void buildExecutor() {
        // 延迟执行，串行操作
        mExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("timer-Thread");
                return thread;
            }
        });
        // After shutdown no queued or periodic tick runs again, so an old scheduler cannot call
        // back after start or stop.
        mExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        mExecutor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    }

    public void start() {
        if (mExecutor != null) {
            // Removes ticks the old scheduler already posted to the main thread before a new
            // scheduler is built.
            mHandler.removeCallbacksAndMessages(null);
            mExecutor.remove(mRunnable);
            mExecutor.shutdown();
        }
        buildExecutor();
        mStartTime = SystemClock.elapsedRealtime();
        //首次延迟50ms执行，回调在ui线程
        mExecutor.scheduleAtFixedRate(mRunnable, 50, mInterval, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        mStartTime = 0;
        mHistoryElapse = 0;
        if (mExecutor != null) {
            mHandler.removeCallbacksAndMessages(null);
            mExecutor.remove(mRunnable);
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    public void pause() {
        //未在计时（已暂停或未开始）时不累计
        if (mStartTime == 0) {
            return;
        }
        // Started at 10,000 ms and paused at 13,500 ms with 2,000 ms already saved, so the saved
        // total becomes 5,500 ms.
        mHistoryElapse += (SystemClock.elapsedRealtime() - mStartTime);
        mStartTime = 0;
    }

    public void resume() {
        // Only resumes from a paused or unstarted state, so repeated calls do not restart the
        // current span.
        if (mStartTime == 0) {
            mStartTime = SystemClock.elapsedRealtime();
        }
    }

    protected void run(long elapse) {
        //to override
    }

    public long getElapse() {
        if (mStartTime == 0) {
            return mHistoryElapse;
        }
        return SystemClock.elapsedRealtime() - mStartTime + mHistoryElapse;
    }
}
