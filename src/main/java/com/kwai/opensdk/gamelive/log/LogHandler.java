/*
 * Uploads stored client log events in batches on a dedicated background thread. A
 * self-rescheduling task reads logs from LogStorage and sends them through LogSender in chunks of
 * up to 1000. A sent chunk is deleted from storage, and the highest id it reached is saved in
 * SharedPreferences. A failed chunk is retried with growing delays, and after the last retry each
 * event's failure is recorded or the event is deleted. At start-up, old events at or below the
 * saved id are pruned.
 */
package com.kwai.opensdk.gamelive.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.protobuf.nano.MessageNanoPrinter;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.log.storage.LogStorage;
import com.kwai.opensdk.livecommon.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class LogHandler {

    private static final String KEY_MAX_LAST_SUCCESS_LOG_ID = "lastMaxSuccessLogId";

    private final LogStorage mStorage;
    private final LogSender mLogSender;
    private final Context mContext;
    private final int mMaxFailedCount;

    private final static int MAX_RETRY_COUNT = 3;
    private static final long DEFAULT_RETRY_DURATION = 4 * 1000;
    private final long mLogRetentionTime;
    /**
     * 30 days in milliseconds. 30*24*3600 is computed as int (2,592,000), and the 1000L factor
     * then makes the product long, so the value 2,592,000,000 does not overflow the int limit.
     */
    private static final long MAX_RETENTION_TIME = 30 * 24 * 3600 * 1000L;
    /**
     * Highest clientIncrementId known to have been sent. It is kept in preferences so clearLog can
     * prune at the next start-up.
     */
    private long mLastSuccessLogId;
    private static final String KEY_PROTO_LOG_REQUEST_TIMES = "proto_log_request_times";
    private final AtomicLong mAtomicLogRequestTimes;

    private SharedPreferences mPreferences;
    private LogConfiguration mLogConfiguration;
    private static final int MAX_LOG_NUM = 1000;
    private Handler mLogSenderHandler;

    private static final int INIT_DELAY_DURATION = 10 * 1000;

    public LogHandler(
        Context context,
        LogStorage storage,
        LogSender logSender,
        LogConfiguration logConfiguration) {
        this.mStorage = storage;
        this.mLogSender = logSender;
        this.mContext = context;
        this.mMaxFailedCount = logConfiguration.getMaxFailedCount();
        this.mLogConfiguration = logConfiguration;
        // Every send, retry and reschedule runs as a message on this single looper, so they never
        // run at the same time as each other.
        HandlerThread handlerThread = new HandlerThread("log-sender");
        handlerThread.start();
        this.mLogSenderHandler = new Handler(handlerThread.getLooper());
        this.mLogRetentionTime = this.mLogConfiguration.getLogRetentionTime();

        // The first task runs 10 s later, after the rest of the constructor has loaded
        // mPreferences and mLastSuccessLogId, which this task reads.
        mLogSenderHandler.postDelayed(new SafeRunnable() {
            @Override
            public void doRun() {
                sendLog();
                if (mLastSuccessLogId != 0 && Utils.isNetworkConnected(mContext)) {
                    clearLog(mLastSuccessLogId);
                }
            }
        }, INIT_DELAY_DURATION);

        // The preferences file name comes from the database name, so each configured storage keeps
        // its own saved id and counter.
        this.mPreferences = context.getSharedPreferences(
            "log_" + logConfiguration.getDatabaseName(), Context.MODE_PRIVATE);
        mLastSuccessLogId = mPreferences.getLong(KEY_MAX_LAST_SUCCESS_LOG_ID, 0);
        mAtomicLogRequestTimes = new AtomicLong(mPreferences.getLong(
            KEY_PROTO_LOG_REQUEST_TIMES, 0));
    }

    private long getLogRequestTimes() {
        // Increments the counter and saves it with apply, which writes asynchronously, so the
        // returned id keeps growing across restarts.
        long requestId = mAtomicLogRequestTimes.incrementAndGet();
        mPreferences.edit()
            .putLong(KEY_PROTO_LOG_REQUEST_TIMES, requestId)
            .apply();
        return requestId;
    }

    private void sendLog() {
        // Schedules the next tick before checking the network, so an offline tick still keeps the
        // periodic loop alive.
        mLogSenderHandler
            .postDelayed(
                new SafeRunnable() {
                    @Override
                    public void doRun() {
                        sendLog();
                    }
                },
                mLogConfiguration.getLogIntervalSendTime());
        if (!Utils.isNetworkConnected(mContext)) {
            return;
        }

        ClientLog.ReportEvent[] reportEvents = mStorage.getLogs();
        sendBatchReportEvent(reportEvents);
    }

    private void sendBatchReportEvent(final ClientLog.ReportEvent[] updateLogs) {
        // With no account info nothing is sent; the periodic path leaves its logs in storage for a
        // later tick.
        if (GameLive.getInstance().getAccountInfo() == null) {
            return;
        }

        if (updateLogs == null || updateLogs.length <= 0) {
            return;
        }

        // send in batches of at most MAX_LOG_NUM events
        int times =
            updateLogs.length > MAX_LOG_NUM
                ? (int) (Math.ceil(updateLogs.length * 1f / MAX_LOG_NUM))
                : 1;
        int index = 0;
        int maxNum;
        // Example: 2500 events give times = ceil(2.5) = 3 chunks of 1000, 1000 and 500; index
        // walks through 0, 1000 and 2000.
        for (int i = 0; i < times; i++) {
            final ClientLog.BatchReportEvent batchReportEvent = new ClientLog.BatchReportEvent();
            maxNum = Math.min(MAX_LOG_NUM, (updateLogs.length - i * MAX_LOG_NUM));

            final ClientLog.ReportEvent[] batchReportEvents = new ClientLog.ReportEvent[maxNum];
            System.arraycopy(updateLogs, index, batchReportEvents, 0, maxNum);
            index += maxNum;

            batchReportEvent.event = batchReportEvents;
            // A failed chunk is not deleted here; it is handed to innerSendLog to retry.
            if (mLogSender.send(batchReportEvent, null)) {
                if ("TEST".equals(mLogConfiguration.getChannel())) {
                    saveToFile(MessageNanoPrinter.print(batchReportEvent));
                }

                mStorage.deleteLog(batchReportEvent.event);
                // The last event of the chunk is taken as its highest id, and the saved id only
                // ever moves upward.
                if (batchReportEvents[batchReportEvents.length - 1].clientIncrementId
                    > mLastSuccessLogId) {
                    mLastSuccessLogId = batchReportEvents[batchReportEvents.length - 1].clientIncrementId;
                    mPreferences.edit()
                        .putLong(KEY_MAX_LAST_SUCCESS_LOG_ID, mLastSuccessLogId)
                        .apply();
                }
            } else {
                // The first retry runs after 4 s with retryCount 1. Later chunks in the loop are
                // still tried right away.
                mLogSenderHandler.postDelayed(
                    new SafeRunnable() {
                        @Override
                        public void doRun() {
                            innerSendLog(batchReportEvent, 1, null);
                        }
                    },
                    DEFAULT_RETRY_DURATION);
            }
        }
    }

    private void saveToFile(String log) {
        try {
            File txtFile = new File("/mnt/sdcard/livepartner", "live_partner_log_file.txt");
            FileWriter itemFileWriter = null;

            itemFileWriter = new FileWriter(txtFile, true);

            itemFileWriter.append(log);

            itemFileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void innerSendLog(
        final ClientLog.BatchReportEvent batchReportEvent, final int retryCount, final Map<String, String> headers) {
        // Trace: retry 1 runs at 4 s. If it fails, retry 2 runs 8 s later (4000*2^1). If that
        // fails, the call 16 s later has retryCount 3 and stops without sending.
        if (retryCount >= MAX_RETRY_COUNT) {
            for (ClientLog.ReportEvent event : batchReportEvent.event) {
                // A null event, or no storage, makes the handler clear all stored logs and end the
                // loop early.
                if (event == null || mStorage == null) {
                    if (mStorage != null) {
                        mStorage.deleteAll();
                    }
                    return;
                }

                // An event is deleted only when its failure time is older than the retention time
                // and it has failed at least mMaxFailedCount times. Otherwise its failure is
                // recorded.
                if ((System.currentTimeMillis() - mStorage.getFailedTime(event.clientIncrementId)
                    > mLogRetentionTime
                    && mStorage.getFailedCount(event.clientIncrementId) >= mMaxFailedCount)) {
                    mStorage.deleteLog(event.clientIncrementId);
                } else {
                    mStorage.updateFailureLog(event.clientIncrementId);
                }
            }
            return;
        }

        // A successful retry deletes the chunk from storage and advances mLastSuccessLogId. The
        // delay before the next attempt is 4000 ms times 2 to the power retryCount.
        boolean success = mLogSender.send(batchReportEvent, headers);
        if (success) {
            mStorage.deleteLog(batchReportEvent.event);
            if (batchReportEvent.event != null
                && batchReportEvent.event[batchReportEvent.event.length - 1].clientIncrementId
                > mLastSuccessLogId) {
                mLastSuccessLogId = batchReportEvent.event[batchReportEvent.event.length - 1].clientIncrementId;
                mPreferences.edit()
                    .putLong(KEY_MAX_LAST_SUCCESS_LOG_ID, mLastSuccessLogId)
                    .apply();
            }
        } else {
            // exponential backoff before the next attempt
            mLogSenderHandler.postDelayed(
                new SafeRunnable() {
                    @Override
                    public void doRun() {
                        innerSendLog(
                            batchReportEvent, retryCount + 1, headers);
                    }
                },
                (int) (DEFAULT_RETRY_DURATION * (Math.pow(2, retryCount))));
        }
    }

    /**
     * Public entry point. It ignores a null batch or a batch with no events, and otherwise moves
     * the work onto the sender thread.
     */
    public void sendLog(final ClientLog.BatchReportEvent batchReportEvent) {
        if (batchReportEvent == null || batchReportEvent.event == null) {
            return;
        }
        mLogSenderHandler.post(
            new SafeRunnable() {
                @Override
                public void doRun() {
                    sendBatchReportEvent(batchReportEvent.event);
                }
            });
    }

    private void clearLog(long lastSuccessId) {
        // The events the storage returns for ids below the saved success id.
        ClientLog.ReportEvent[] events = mStorage.getLogBelowId(lastSuccessId);
        if (events == null || events.length <= 0) {
            return;
        }
        for (ClientLog.ReportEvent lastLog : events) {
            // A record that failed to parse leaves a null slot.
            if (lastLog == null) {
                continue;
            }
            int failedCount = mStorage.getFailedCount(lastLog.clientIncrementId);
            // An event that never failed and is over a day old is deleted one by one.
            if (neverFailedIn1Day(failedCount, lastLog)) {
                mStorage.deleteLog(lastLog.clientIncrementId);
            } else if (System.currentTimeMillis() - lastLog.clientTimestamp > MAX_RETENTION_TIME) {
                // Any event that has failed, or is under a day old, but whose timestamp is over 30
                // days old wipes all storage and resets the saved id to 0. The loop still goes on
                // over the array it already fetched.
                mStorage.deleteAll();
                mLastSuccessLogId = 0;
                mPreferences.edit()
                    .putLong(KEY_MAX_LAST_SUCCESS_LOG_ID, mLastSuccessLogId)
                    .apply();
            }
        }
    }

    /**
     * The event must have a failure count of zero and a clientTimestamp more than 24 hours
     * (86,400,000 ms) old.
     */
    private boolean neverFailedIn1Day(int failedCount, ClientLog.ReportEvent event) {
        return (failedCount == 0
            && System.currentTimeMillis() - event.clientTimestamp > 24 * 3600 * 1000);
    }
}
