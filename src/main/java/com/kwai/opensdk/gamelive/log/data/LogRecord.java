/*
 * One stored client log report: its id, the serialized report, and how often and since when its
 * upload failed (null until it first fails).
 */
package com.kwai.opensdk.gamelive.log.data;

public class LogRecord {
    private Long mId;
    private byte[] mLogContent;
    private Integer mFailedCount;
    private Long mFirstFailTimestamp;

    public LogRecord() {
    }

    public LogRecord(Long id, byte[] logContent, Integer failedCount, Long firstFailTimestamp) {
        mId = id;
        mLogContent = logContent;
        mFailedCount = failedCount;
        mFirstFailTimestamp = firstFailTimestamp;
    }

    public Long getId() {
        return mId;
    }

    public byte[] getLogContent() {
        return mLogContent;
    }

    public void setLogContent(byte[] logContent) {
        mLogContent = logContent;
    }

    public Integer getFailedCount() {
        return mFailedCount;
    }

    public void setFailedCount(Integer failedCount) {
        mFailedCount = failedCount;
    }

    public Long getFirstFailTimestamp() {
        return mFirstFailTimestamp;
    }

    public void setFirstFailTimestamp(Long firstFailTimestamp) {
        mFirstFailTimestamp = firstFailTimestamp;
    }
}
