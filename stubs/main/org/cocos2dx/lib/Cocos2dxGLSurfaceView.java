/*
 * Stand-in for the Cocos2d-x engine's GL view (the engine is not rebuilt): a plain GLSurfaceView
 * that the game activity shows as its content. Frames for live streaming are read from it. With
 * no engine rendering into it, the stand-in gives its holder a surface of its own (so the view
 * counts as ready) and, like Cocos2dxActivity.runOnGLThread, runs "GL thread" events on the main
 * thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private SurfaceHolder mHolder;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        post(r);
    }

    @Override
    public SurfaceHolder getHolder() {
        if (mHolder == null) {
            mHolder = new EngineSurfaceHolder(super.getHolder());
        }
        return mHolder;
    }

    /** The view's holder, with the engine's surface. */
    private static class EngineSurfaceHolder implements SurfaceHolder {
        private final SurfaceHolder mHolder;
        private final Surface mSurface = new Surface(new SurfaceTexture(0));

        EngineSurfaceHolder(SurfaceHolder holder) {
            mHolder = holder;
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public void addCallback(Callback callback) {
            mHolder.addCallback(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            mHolder.removeCallback(callback);
        }

        @Override
        public boolean isCreating() {
            return mHolder.isCreating();
        }

        @Override
        public void setType(int type) {
            mHolder.setType(type);
        }

        @Override
        public void setFixedSize(int width, int height) {
            mHolder.setFixedSize(width, height);
        }

        @Override
        public void setSizeFromLayout() {
            mHolder.setSizeFromLayout();
        }

        @Override
        public void setFormat(int format) {
            mHolder.setFormat(format);
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
            mHolder.setKeepScreenOn(screenOn);
        }

        @Override
        public Canvas lockCanvas() {
            return mHolder.lockCanvas();
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return mHolder.lockCanvas(dirty);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            mHolder.unlockCanvasAndPost(canvas);
        }

        @Override
        public Rect getSurfaceFrame() {
            return mHolder.getSurfaceFrame();
        }
    }
}
