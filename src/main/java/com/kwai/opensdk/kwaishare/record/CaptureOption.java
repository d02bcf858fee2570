/*
 * Options of one screen recording: the quality preset (LANDSCAPE_HIGH unless set), hardware
 * encoding on, the encoder's default profile.
 */
package com.kwai.opensdk.kwaishare.record;

public class CaptureOption {
    private CaptureQuality captureQuality = CaptureQuality.LANDSCAPE_HIGH;

    public void setCaptureQuality(CaptureQuality captureQuality) {
        if (captureQuality != null) {
            this.captureQuality = captureQuality;
        }
    }

    public CaptureQuality getCaptureQuality() {
        return captureQuality;
    }

    public boolean isSupportHardEncode() {
        return true;
    }

    public boolean isUseHighProfile() {
        return false;
    }
}
