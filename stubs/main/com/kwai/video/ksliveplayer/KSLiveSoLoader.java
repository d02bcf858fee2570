/*
 * Stand-in for the native live player's library loader hook (the player itself can't be had here).
 */
package com.kwai.video.ksliveplayer;

public interface KSLiveSoLoader {
    void loadLibrary(String name);
}
