/*
 * How frames are captured: the whole screen through MediaProjection, or the game's own views.
 */
package com.kwai.opensdk.gamelive.data;

public enum RecordMethod {
    CAPTURE_SCREEN, CAPTURE_SURFACE_VIEW
}
