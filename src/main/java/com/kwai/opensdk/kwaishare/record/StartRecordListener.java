/*
 * Result of a screen-recording start: started, failed with a code, or declined by the user.
 */
package com.kwai.opensdk.kwaishare.record;

public interface StartRecordListener {
    void onRecordStart();

    void onRecordError(int errorCode, String errorMsg);

    void onRecordCancel();
}
