/*
 * Stand-in for the native live player's set-up: the stand-in player has no native libraries, so
 * nothing is loaded through the given loader.
 */
package com.kwai.video.ksliveplayer;

import android.content.Context;

public class KSLiveInitHelper {

    public static void initAll(Context context, KSLiveSoLoader loader) {
    }
}
