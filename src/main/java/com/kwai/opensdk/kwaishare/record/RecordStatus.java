/*
 * States of the screen recorder.
 */
package com.kwai.opensdk.kwaishare.record;

public enum RecordStatus {
    STATUS_IDLE, STATUS_INIT, STATUS_RECODING, STATUS_PAUSE
}
