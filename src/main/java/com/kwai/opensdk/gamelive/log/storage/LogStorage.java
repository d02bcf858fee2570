/*
 * Where client log reports wait until they are uploaded; each report is known by its
 * clientIncrementId, and failed uploads are counted per report.
 */
package com.kwai.opensdk.gamelive.log.storage;

import com.kuaishou.client.log.packages.nano.ClientLog;

public interface LogStorage {
    ClientLog.ReportEvent[] getLogs();

    ClientLog.ReportEvent[] getLogs(int limit);

    ClientLog.ReportEvent getLog(long id);

    ClientLog.ReportEvent[] getLogBelowId(long id);

    int getFailedCount(long id);

    long getFailedTime(long id);

    void deleteLog(ClientLog.ReportEvent[] eventArray);

    void deleteLog(long id);

    void deleteAll();

    void updateFailureLog(long id);

    void addLog(ClientLog.ReportEvent event);
}
