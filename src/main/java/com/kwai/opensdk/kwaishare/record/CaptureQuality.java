/*
 * Size, frame rate and bitrate presets for screen recording. The longer side of a preset is kept
 * and the other is fitted to the screen when the engine is set up.
 */
package com.kwai.opensdk.kwaishare.record;

public enum CaptureQuality {
    LANDSCAPE_HIGH(1280, 720, 30, 3000, 1500, 4000);

    private final int width;
    private final int height;
    private final int fps;
    private final int initBitrateKbps;
    private final int minBitrateKbps;
    private final int maxBitrateKbps;

    CaptureQuality(int width, int height, int fps, int initBitrateKbps, int minBitrateKbps, int maxBitrateKbps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.initBitrateKbps = initBitrateKbps;
        this.minBitrateKbps = minBitrateKbps;
        this.maxBitrateKbps = maxBitrateKbps;
    }

    public int getVideoTargetWidth() {
        return width;
    }

    public int getVideoTargetHeight() {
        return height;
    }

    public int getVideoTargetFPS() {
        return fps;
    }

    public int getVideoInitBitrateKbps() {
        return initBitrateKbps;
    }

    public int getVideoMinBitrateKbps() {
        return minBitrateKbps;
    }

    public int getVideoMaxBitrateKbps() {
        return maxBitrateKbps;
    }
}
