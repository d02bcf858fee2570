/*
 * Stores client report events as serialized records through LogRecordBiz and turns them back into
 * ClientLog.ReportEvent objects. addLog gives each event a growing id that is kept in
 * SharedPreferences. The read methods copy each record's id into clientIncrementId, so callers can
 * hand the same events back to deleteLog or the failure methods. Failure bookkeeping (first fail
 * time, fail count) lives on the record and reads back as zero when absent. Records whose bytes no
 * longer parse are deleted by getLog and getLogs(limit), while getLogs() only logs them.
 */
package com.kwai.opensdk.gamelive.log.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.kwai.opensdk.gamelive.log.data.LogRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志存储实现
 */
public class DatabaseLogStorage implements LogStorage {

    private static final String KEY_LAST_LOG_ID = "lastLogId";

    private SharedPreferences mPreferences;

    private long mLogId = -1;
    private final Context mContext;

    public DatabaseLogStorage(Context context, String flavor) {
        mContext = context;
        // Each flavor gets its own preferences file, so id counters of different flavors never
        // mix.
        mPreferences = context.getSharedPreferences("log_" + flavor, Context.MODE_PRIVATE);
        // Resumes from the last id saved by addLog, replacing the -1 default; with nothing saved
        // it starts at 0, so the first event gets id 1.
        mLogId = mPreferences.getLong(KEY_LAST_LOG_ID, 0);
    }

    private boolean isDataBaseValid() {
        return true;
    }

    @Override
    public ClientLog.ReportEvent[] getLogs() {
        if (!isDataBaseValid()) {
            return null;
        }
        List<LogRecord> list = LogRecordBiz.getAllLogRecord();

        ClientLog.ReportEvent[] reportEvents = null;
        // Returns null, not an empty array, when there are no records. An event that fails to
        // parse leaves a null slot, and its record stays stored.
        if (list != null && !list.isEmpty()) {
            reportEvents = new ClientLog.ReportEvent[list.size()];
            for (int i = 0; i < list.size(); i++) {
                try {
                    ClientLog.ReportEvent reportEvent = MessageNano.mergeFrom(new ClientLog.ReportEvent(),
                            list.get(i).getLogContent());
                    // The record id replaces whatever id the stored bytes carried, so later
                    // deletes and failure updates address the storage key.
                    reportEvent.clientIncrementId = list.get(i).getId();
                    reportEvents[i] = reportEvent;
                } catch (Exception e) {
                    Log.e("DatabaseLogStorage", "getLogs error");
                }
            }
        }

        return reportEvents;
    }


    @Override
    public int getFailedCount(long id) {
        LogRecord logRecord = getLogInner(id);
        if (logRecord == null) {
            return 0;
        }
        // A record that exists but has no count stored reports 0, the same as a missing record.
        return logRecord.getFailedCount() != null ? logRecord.getFailedCount() : 0;
    }

    @Override
    public ClientLog.ReportEvent getLog(long id) {
        if (!isDataBaseValid()) {
            return null;
        }
        LogRecord logRecord = getLogInner(id);
        if (logRecord == null) {
            return null;
        }
        try {
            return MessageNano.mergeFrom(new ClientLog.ReportEvent(),
                    logRecord.getLogContent());
        } catch (Exception e) {
            // A record whose bytes cannot be parsed is removed here, and the caller gets null as
            // if it were absent.
            LogRecordBiz.deleteRecord(logRecord);
        }
        return null;
    }

    private LogRecord getLogInner(long id) {
        return LogRecordBiz.getLogRecordById(id);
    }

    @Override
    public void deleteLog(ClientLog.ReportEvent[] eventArray) {
        if (!isDataBaseValid()) {
            return;
        }

        if (eventArray == null || eventArray.length == 0) {
            return;
        }

        // Collects the ids into one array so they can all be removed in a single batch call.
        // Null slots from records that failed to parse are skipped.
        List<Long> idList = new ArrayList<>();
        for (ClientLog.ReportEvent e : eventArray) {
            if (e != null) {
                idList.add(e.clientIncrementId);
            }
        }
        if (idList.isEmpty()) {
            return;
        }
        Long[] clientIncrementIdArray = idList.toArray(new Long[0]);

        try {
            LogRecordBiz.deleteRecordByIds(clientIncrementIdArray);
        } catch (Exception e) {
            // If the batch delete throws, each id is removed one at a time instead.
            for (Long clientIncrementId : clientIncrementIdArray) {
                deleteLog(clientIncrementId);
            }
        }
        // Afterwards the first id is checked. If that record can still be read, the batch delete
        // runs once more. getLog also removes the record if it no longer parses.
        ClientLog.ReportEvent event = getLog(clientIncrementIdArray[0]);
        if (event != null) {
            LogRecordBiz.deleteRecordByIds(clientIncrementIdArray);
        }
    }

    @Override
    public void deleteAll() {
        if (!isDataBaseValid()) {
            return;
        }
        LogRecordBiz.deleteAll();
    }

    @Override
    public void updateFailureLog(long id) {
        if (!isDataBaseValid()) {
            return;
        }
        LogRecord logRecord = getLogInner(id);
        if (logRecord == null) {
            return;
        }

        // Only the first failure sets the timestamp. Null and 0 both count as unset, so later
        // failures keep the original time.
        if (logRecord.getFirstFailTimestamp() == null || logRecord.getFirstFailTimestamp() == 0) {
            logRecord.setFirstFailTimestamp(System.currentTimeMillis());
        }

        // A missing count is treated as 0, so the counts go null to 1, then 1 to 2, and so on.
        int failedCount = logRecord.getFailedCount() == null ? 0 : logRecord.getFailedCount();
        failedCount += 1;

        logRecord.setFailedCount(failedCount);

        LogRecordBiz.updateRecord(logRecord);

    }

    @Override
    public void deleteLog(long id) {
        if (!isDataBaseValid()) {
            return;
        }
        LogRecordBiz.deleteRecordById(id);
    }

    @Override
    public long getFailedTime(long id) {
        if (!isDataBaseValid()) {
            return 0;
        }
        LogRecord logRecord = getLogInner(id);
        if (logRecord == null) {
            return 0;
        }

        return logRecord.getFirstFailTimestamp() != null ? logRecord.getFirstFailTimestamp() : 0;
    }

    @Override
    public ClientLog.ReportEvent[] getLogs(int limit) {
        if (!isDataBaseValid()) {
            return null;
        }
        List<LogRecord> list = LogRecordBiz.getLogRecords(limit);
        // The array is sized before parsing, so an empty list yields an empty array. A record that
        // fails to parse is deleted and leaves its slot null.
        ClientLog.ReportEvent[] reportEvents = new ClientLog.ReportEvent[list.size()];
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    ClientLog.ReportEvent reportEvent = MessageNano.mergeFrom(new ClientLog.ReportEvent(),
                            list.get(i).getLogContent());
                    reportEvent.clientIncrementId = list.get(i).getId();
                    reportEvents[i] = reportEvent;
                } catch (Exception e) {
                    LogRecordBiz.deleteRecord(list.get(i));
                }
            }
        }
        return reportEvents;
    }

    @Override
    public void addLog(ClientLog.ReportEvent event) {
        if (!isDataBaseValid()) {
            return;
        }
        try {
            LogRecord logRecord = new LogRecord();
            // Any timestamp already on the event is overwritten with the time it is stored.
            event.clientTimestamp = System.currentTimeMillis();
            // With 41 saved, this event gets id 42, is inserted under 42, and 42 is saved as the
            // last id.
            mLogId += 1;
            event.clientIncrementId = mLogId;
            logRecord.setLogContent(MessageNano.toByteArray(event));
            LogRecordBiz.insertRecord(mLogId, logRecord);
            // The id is saved only after the insert succeeds. If the insert throws, the in-memory
            // counter stays advanced while the saved value does not.
            mPreferences.edit().putLong(KEY_LAST_LOG_ID, mLogId).apply();
        } catch (Exception e) {
            Log.e("DatabaseLogStorage", TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
        }
    }

    @Override
    public ClientLog.ReportEvent[] getLogBelowId(long id) {
        // Collects every record whose id is at or below this id. A slot stays null if parsing
        // fails, and null is returned when no such record exists.
        List<LogRecord> list = new ArrayList<>();
        List<LogRecord> all = LogRecordBiz.getAllLogRecord();
        if (all != null) {
            for (LogRecord record : all) {
                if (record.getId() <= id) {
                    list.add(record);
                }
            }
        }
        if (!list.isEmpty()) {
            ClientLog.ReportEvent[] reportEvents = new ClientLog.ReportEvent[list.size()];
            for (int i = 0; i < list.size(); i++) {
                LogRecord logRecord = list.get(i);
                try {
                    ClientLog.ReportEvent event = MessageNano.mergeFrom(new ClientLog.ReportEvent(),
                            logRecord.getLogContent());
                    event.clientIncrementId = logRecord.getId();
                    reportEvents[i] = event;
                } catch (Exception e) {
                }
            }
            return reportEvents;
        }
        return null;
    }
}
