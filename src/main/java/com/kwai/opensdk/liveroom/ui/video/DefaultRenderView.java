/*
 * The render view LiveVideoView plays into: a TextureView whose surface texture, once the system
 * makes it available, is handed to the SurfaceCallback as a RenderSurface, and whose size is worked
 * out by a VideoSizeMeasurer from the video size, sample aspect ratio, rotation and scale mode.
 */
package com.kwai.opensdk.liveroom.ui.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.kwai.opensdk.liveroom.player.KsLivePlayerAdapter;

public class DefaultRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {

    /**
     * Holds the video size, sample aspect ratio, rotation and scale mode that onMeasure turns into
     * this view's measured size.
     */
    private final VideoSizeMeasurer measurer = new VideoSizeMeasurer(this);
    private SurfaceCallback surfaceCallback;
    /**
     * Non-null from onSurfaceTextureAvailable until onSurfaceTextureDestroyed; isReady and
     * attachPlayer both depend on it.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * The same object is passed to every callback, so a callback can compare or keep it across the
     * created, changed and destroyed events.
     */
    private final RenderSurface renderSurface = new RenderSurface() {
        @Override
        public RenderView getRenderView() {
            return DefaultRenderView.this;
        }

        @Override
        public void attachPlayer(KsLivePlayerAdapter mp) {
            if (mp != null) {
                // Wraps the current texture in a new Surface on each call; once the texture is
                // destroyed, the player is given null instead.
                mp.setSurface(surfaceTexture == null ? null : new Surface(surfaceTexture));
            }
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    };

    public DefaultRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Non-positive sizes are ignored and the previous size stays; a new size requests layout
        // so that onMeasure reruns with it.
        if (width > 0 && height > 0) {
            measurer.setVideoSize(width, height);
            requestLayout();
        }
    }

    /**
     * The display size is taken as the sample aspect ratio num/den; zeros leave it unset.
     */
    @Override
    public void setDisplaySize(int width, int height) {
        if (width > 0 && height > 0) {
            measurer.setSampleAspectRatio(width, height);
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measurer.setScaleMode(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // The measurer uses the degree when sizing, while setRotation turns the view itself; no
        // layout is requested here.
        measurer.setVideoRotation(degree);
        setRotation(degree);
    }

    @Override
    public void setSurfaceCallback(SurfaceCallback callback) {
        surfaceCallback = callback;
        // A callback set after the texture became available would otherwise miss onSurfaceCreated,
        // so it gets that call at once with the view's current size.
        if (surfaceTexture != null && callback != null) {
            callback.onSurfaceCreated(renderSurface, getWidth(), getHeight());
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isReady() {
        return surfaceTexture != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measurer.measure(widthMeasureSpec, heightMeasureSpec);
        // onMeasure must end with setMeasuredDimension, here given the sizes the measurer has just
        // computed.
        setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated(renderSurface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        if (surfaceCallback != null) {
            // The format argument is always passed as 0.
            surfaceCallback.onSurfaceChanged(renderSurface, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (surfaceCallback != null) {
            // The callback runs before the field is cleared, so during the callback
            // getSurfaceTexture still returns the texture being destroyed.
            surfaceCallback.onSurfaceDestroyed(renderSurface);
        }
        surfaceTexture = null;
        // LiveVideoView releases the texture itself when it tears down.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
