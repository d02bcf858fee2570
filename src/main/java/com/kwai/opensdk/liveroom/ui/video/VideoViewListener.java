/*
 * Playback callbacks that LiveVideoView raises from its player's numbered messages.
 */
package com.kwai.opensdk.liveroom.ui.video;

public interface VideoViewListener {
    void onPrepared();
    void onFirstFrame();
    void onCompletion();
    void onError();
}
