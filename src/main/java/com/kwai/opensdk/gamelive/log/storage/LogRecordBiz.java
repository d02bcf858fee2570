/*
 * The table of stored client log reports, in an SQLite database opened by init (LogService does
 * it with the configured database name). Records come back in id order.
 */
package com.kwai.opensdk.gamelive.log.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kwai.opensdk.gamelive.log.data.LogRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method goes through sHelper, so init must run before any other call or it fails with a
 * NullPointerException.
 */
public class LogRecordBiz {
    private static final String TABLE = "log_record";
    /**
     * The array order fixes the cursor indices used in query: 0 id, 1 content, 2 failed count, 3
     * first-fail timestamp.
     */
    private static final String[] COLUMNS = {"id", "log_content", "failed_count", "first_fail_timestamp"};

    /**
     * One helper is shared by all callers in the process once init has set it.
     */
    private static SQLiteOpenHelper sHelper;

    /**
     * Synchronized with an early return, so only the first call opens a helper; the database name
     * passed by any later call is ignored.
     */
    public static synchronized void init(Context context, String databaseName) {
        if (sHelper != null) {
            return;
        }
        // Holds the application context rather than the caller's. Version 1 means onCreate runs
        // only when the database file has no schema yet.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is supplied by insertRecord, not generated here. The two failure columns are
                // nullable so a record that never failed stays NULL.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, log_content BLOB NOT NULL,"
                        + " failed_count INTEGER, first_fail_timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static List<LogRecord> getAllLogRecord() {
        return query(null, null, null);
    }

    /**
     * Rows come sorted by id, so a limit of 50 returns the 50 records with the lowest ids.
     */
    public static List<LogRecord> getLogRecords(int limit) {
        return query(null, null, String.valueOf(limit));
    }

    /**
     * Returns null when no row has the id.
     */
    public static LogRecord getLogRecordById(long id) {
        List<LogRecord> records = query("id = ?", new String[]{String.valueOf(id)}, null);
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * The id argument is written as the key, and any id inside the record is not used.
     * insertOrThrow throws SQLException when a row with that id already exists.
     */
    public static void insertRecord(long id, LogRecord record) {
        ContentValues values = toValues(record);
        values.put("id", id);
        sHelper.getWritableDatabase().insertOrThrow(TABLE, null, values);
    }

    /**
     * Matches on record.getId() and rewrites all three non-key columns, so a null failed count
     * clears the stored one. No matching row means nothing changes.
     */
    public static void updateRecord(LogRecord record) {
        sHelper.getWritableDatabase().update(TABLE, toValues(record), "id = ?", new String[]{String.valueOf(record.getId())});
    }

    public static void deleteRecord(LogRecord record) {
        deleteRecordById(record.getId());
    }

    public static void deleteRecordById(long id) {
        sHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * All deletes share one transaction. If any delete throws, endTransaction runs without
     * setTransactionSuccessful and every delete is rolled back. An empty array commits nothing.
     */
    public static void deleteRecordByIds(Long[] ids) {
        SQLiteDatabase db = sHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteAll() {
        sHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * The id is left out, so an update never changes the key. A null Integer or Long is stored as
     * SQL NULL.
     */
    private static ContentValues toValues(LogRecord record) {
        ContentValues values = new ContentValues();
        values.put("log_content", record.getLogContent());
        values.put("failed_count", record.getFailedCount());
        values.put("first_fail_timestamp", record.getFirstFailTimestamp());
        return values;
    }

    private static List<LogRecord> query(String selection, String[] args, String limit) {
        List<LogRecord> records = new ArrayList<>();
        // Always ordered by id. A null limit means no limit, and a null selection means all rows.
        Cursor cursor = sHelper.getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "id", limit);
        try {
            while (cursor.moveToNext()) {
                // The isNull checks keep NULL columns as null instead of letting getInt or getLong
                // return 0.
                records.add(new LogRecord(cursor.getLong(0), cursor.getBlob(1),
                        cursor.isNull(2) ? null : cursor.getInt(2),
                        cursor.isNull(3) ? null : cursor.getLong(3)));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return records;
    }
}
