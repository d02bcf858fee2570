package com.kwai.opensdk.allin.client.face;

/** An event that Report hands to the log plugins. */
public interface IReportData {
    String getAction();
}
