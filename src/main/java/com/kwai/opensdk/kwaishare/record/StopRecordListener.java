/*
 * Result of a screen-recording stop: the file is complete, or the engine's error code.
 */
package com.kwai.opensdk.kwaishare.record;

public interface StopRecordListener {
    void onRecordEnd();

    void onRecordEndError(int errorCode, String errorMsg);
}
