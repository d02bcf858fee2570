/*
 * Keeps the client log: every report from LogManager is stored (LogRecordBiz on SQLite, through
 * DatabaseLogStorage); a realtime report is also sent at once, and LogHandler uploads what is
 * stored on its own schedule and retries failed uploads. Reports arrive over the binder, or as
 * "log" extras of startService when the binder is not connected yet.
 */
package com.kwai.opensdk.gamelive.log.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kwai.opensdk.gamelive.LogBinder;
import com.kwai.opensdk.gamelive.log.LogConfiguration;
import com.kwai.opensdk.gamelive.log.LogHandler;
import com.kwai.opensdk.gamelive.log.LogManager;
import com.kwai.opensdk.gamelive.log.storage.DatabaseLogStorage;
import com.kwai.opensdk.gamelive.log.storage.LogRecordBiz;
import com.kwai.opensdk.gamelive.log.storage.LogStorage;

public class LogService extends Service {
    private static final String TAG = "LogService";

    private LogStorage mStorage;
    private LogHandler mLogHandler;

    private final LogBinder.Stub mBinder = new LogBinder.Stub() {
        @Override
        public void beforePageCreate() {
        }

        @Override
        public void onPageCreate(String key) {
        }

        @Override
        public void log(boolean realtime, byte[] reportEvent) {
            addLog(realtime, reportEvent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogConfiguration configuration = LogManager.mConfiguration;
        LogRecordBiz.init(this, configuration.getDatabaseName());
        mStorage = new DatabaseLogStorage(this, configuration.getDatabaseName());
        mLogHandler = new LogHandler(this, mStorage, configuration.createLogSender(), configuration);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("log")) {
            addLog(false, intent.getByteArrayExtra("log"));
        }
        return START_NOT_STICKY;
    }

    /**
     * The stored copy gets its id from the storage; a realtime report is sent with that id, so a
     * successful send deletes the stored copy.
     */
    private synchronized void addLog(boolean realtime, byte[] reportEvent) {
        try {
            ClientLog.ReportEvent event = MessageNano.mergeFrom(new ClientLog.ReportEvent(), reportEvent);
            mStorage.addLog(event);
            if (realtime) {
                ClientLog.BatchReportEvent batch = new ClientLog.BatchReportEvent();
                batch.event = new ClientLog.ReportEvent[]{event};
                mLogHandler.sendLog(batch);
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
    }
}
