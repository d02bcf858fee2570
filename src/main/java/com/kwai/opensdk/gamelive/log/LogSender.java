/*
 * Uploads one batch of client log reports; true when the collector took it.
 */
package com.kwai.opensdk.gamelive.log;

import com.kuaishou.client.log.packages.nano.ClientLog;

import java.util.Map;

public interface LogSender {
    boolean send(ClientLog.BatchReportEvent batchReportEvent, Map<String, String> headers);
}
