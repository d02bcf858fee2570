/*
 * The game's SurfaceView and the handler of the thread that renders into it (its GL context).
 */
package com.kwai.opensdk.gamelive.data;

import android.os.Handler;
import android.view.SurfaceView;

public class SurfaceViewAndRanderHandler {
    public SurfaceView surfaceView;
    public Handler randerHandler;
}
