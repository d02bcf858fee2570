/*
 * Contract for a video render surface: the host pushes video size, display size, aspect ratio and
 * rotation into it and registers a SurfaceCallback. It learns when the surface is created, changed
 * or destroyed, and hands a player to the RenderSurface given in those callbacks.
 */
package com.kwai.opensdk.liveroom.ui.video;

import android.graphics.SurfaceTexture;
import android.view.View;

import com.kwai.opensdk.liveroom.player.KsLivePlayerAdapter;

public interface RenderView {
    interface SurfaceCallback {
        void onSurfaceCreated(RenderSurface surfaceHolder, int width, int height);
        void onSurfaceChanged(RenderSurface surfaceHolder, int format, int width, int height);
        void onSurfaceDestroyed(RenderSurface surfaceHolder);
    }
    interface RenderSurface {
        RenderView getRenderView();
        void attachPlayer(KsLivePlayerAdapter mp);
        SurfaceTexture getSurfaceTexture();
    }
    void setVideoSize(int width, int height);
    void setDisplaySize(int width, int height);
    void setAspectRatio(int aspectRatio);
    void setVideoRotation(int degree);
    void setSurfaceCallback(SurfaceCallback callback);
    View getView();
    boolean isReady();

}
