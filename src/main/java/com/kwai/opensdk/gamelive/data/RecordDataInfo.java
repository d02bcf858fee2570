/*
 * The capture method chosen by the last startLive.
 */
package com.kwai.opensdk.gamelive.data;

public class RecordDataInfo {
    private RecordMethod mMethod;

    public RecordMethod getMethod() {
        return mMethod;
    }

    public void setMethod(RecordMethod method) {
        mMethod = method;
    }
}
