/*
 * Transparent overlay view that draws live-room effects, namely the barrage and like-star layers,
 * off the UI thread. A dedicated HandlerThread does all the drawing: each frame it wipes the
 * surface with a CLEAR-mode paint and lets every drawable RenderLayer paint into the same canvas.
 * On API 16 and above a Choreographer callback drives the frames; older devices use a handler
 * message that re-posts itself every 16 ms. renderState is shared by the UI and render threads and
 * gates drawing. start may run before the surface exists, and rendering then begins once
 * onSurfaceTextureAvailable arrives; pause stops the tick, and destroy releases layers, surfaces
 * and the thread.
 */
package com.kwai.opensdk.liveroom.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.kwai.opensdk.liveroom.support.LiveLog;
import com.kwai.opensdk.liveroom.ui.overlay.BarrageRenderer;
import com.kwai.opensdk.liveroom.ui.overlay.LikeStarRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    protected Surface surface;

    protected SurfaceTexture surfaceTexture;

    /**
     * Drawing bounds, rebuilt when missing or when the view's size no longer matches.
     */
    protected Rect clipRect;

    /**
     * Paint in CLEAR mode that wipes the previous frame so the overlay stays transparent.
     */
    protected Paint paint;

    //渲染状态：0 未开始，1 暂停，2 渲染中，4 已销毁
    protected int renderState = 0;

    private HandlerThread renderThread;

    private Handler renderHandler;

    /**
     * Layers are drawn in list order, so LikeStarRenderer paints over BarrageRenderer.
     */
    private List<RenderLayer> layers = new ArrayList<>();

    //Android16以上的定时器，和显示刷新率对齐
    private Object frameCallback;

    public LiveTextureView(Context context) {
        super(context);
        initialize();
    }

    public LiveTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LiveTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setSurfaceTextureListener(this);
        setAlpha(0.99f);
    }

    private void initialize() {
        // The hardware layer and the non-opaque texture let this transparent overlay composite
        // over the content beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setOpaque(false);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setSurfaceTextureListener(this);

        layers.add(new BarrageRenderer());
        layers.add(new LikeStarRenderer());

        // The thread starts in the constructor and runs until destroy quits it. Each layer
        // receives its handler so it can post work onto the same thread.
        renderThread = new HandlerThread("LiveTextureView");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 draws one frame, 2 only clears the surface, and 3 draws and then
                // re-posts itself after 16 ms as the tick used before API 16.
                switch (msg.what) {
                    case 1: //渲染一帧
                        renderFrame();
                        break;
                    case 2: //清空一次画布
                        renderOnce();
                        break;
                    case 3: //轮询渲染
                        renderFrame();
                        sendEmptyMessageDelayed(3, 16);
                        break;
                }
            }
        };

        for (RenderLayer layer : layers) {
            layer.attachHandler(renderHandler);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surfaceTexture = surface;
        this.surface = new Surface(surface);
        this.paint = new Paint();
        // CLEAR transfer mode makes drawPaint erase every pixel to transparent instead of filling
        // with a colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        //如果在surface没创建好的时候，让渲染开始了，就准备好后，触发下渲染
        if (renderState == 2) {
            // An earlier start found no surface and only set the state, so calling it again now
            // queues the clear and begins ticking.
            start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // A different texture object means the old Surface wraps a stale texture, so that Surface
        // is released and rebuilt; the same texture keeps its Surface.
        if (this.surfaceTexture != null && !this.surfaceTexture.equals(surface)) {

            if (this.surface != null) {
                this.surface.release();
            }

            this.surface = new Surface(surface);
        }

        this.surfaceTexture = surface;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // The release is posted to the front of the render thread's queue, so it runs between
        // frames and never while a frame is drawing on the same Surface. If the thread has already
        // quit, nothing is posted.
        if (renderThread.isAlive()) {
            renderHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (LiveTextureView.this.surface != null) {
                        LiveTextureView.this.surface.release();
                        LiveTextureView.this.surface = null;
                    }
                    surface.release();
                }
            });
        }

        // Returning false tells TextureView not to release the SurfaceTexture itself; the posted
        // runnable releases it, and destroy releases the one it still holds.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (this.surfaceTexture != null && !this.surfaceTexture.equals(surface)) {

            if (this.surface != null) {
                this.surface.release();
            }

            this.surface = new Surface(surface);
        }

        this.surfaceTexture = surface;
    }

    /**
     * One overlay layer: it receives the render handler, can be switched on or off, reports
     * through canDraw whether it has anything to paint, draws into the locked canvas within rect,
     * and frees its resources on release.
     */
    public static interface RenderLayer {

        public void attachHandler(Handler handler);
        public void setActive(boolean active);
        public boolean canDraw();
        public void draw(Canvas canvas, Rect rect);
        public void release();
    }

    private synchronized void renderFrame() {
        //如果渲染状态不对，就不继续
        if (renderState == 0 || renderState == 4) {
            return;
        }

        //如果clipRect没有构造好或过期了，要重新创建下区域
        if (clipRect == null || clipRect.right != getWidth() || clipRect.bottom != getHeight()) {
            // The rect is rebuilt from the current view size whenever width or height changes.
            clipRect = new Rect(0, 0, getWidth(), getHeight());
        }

        //如果surface没创建好，就不继续
        if (surface == null) {
            return;
        }

        Canvas canvas = null;

        try {
            // Any exception is logged and the frame is skipped. The finally block posts a canvas
            // only if one was actually locked.
            canvas = surface.lockCanvas(clipRect);

            canvas.drawPaint(paint);

            //遍历所有的Layer，进行绘制处理
            for (RenderLayer layer : layers) {
                // Layers with nothing to paint are skipped, but the cleared surface is still
                // posted.
                if (layer.canDraw()) {
                    layer.draw(canvas, clipRect);
                }
            }
        } catch (Exception e) {
            LiveLog.logError("LiveTextureView", "" + e.getMessage());
        } finally {
            if (surface != null && canvas != null) {
                surface.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Clears the surface once without drawing any layers and without checking renderState; start
     * uses it to wipe pixels left over from earlier frames.
     */
    private synchronized void renderOnce() {
        if (clipRect == null || clipRect.right != getWidth() || clipRect.bottom != getHeight()) {
            clipRect = new Rect(0, 0, getWidth(), getHeight());
        }

        if (surface == null) {
            return;
        }

        Canvas canvas = null;

        try {
            canvas = surface.lockCanvas(clipRect);
            canvas.drawPaint(paint);
        } catch (Exception e) {
            LiveLog.logError("LiveTextureView", "" + e.getMessage());
        } finally {
            if (canvas != null) {
                surface.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 开始渲染
     */
    public void start() {
        // The state is set even without a surface so that onSurfaceTextureAvailable can resume
        // rendering.
        renderState = 2;
        // Without a surface nothing is queued; otherwise a clear is posted first and then the
        // frame tick starts.
        if (surface != null) {
            //先清空一次画布
            renderHandler.sendEmptyMessage(2);

            //开始屏幕刷新的Loop
            scheduleFrame();
        }
    }

    /**
     * 暂停渲染
     */
    public void pause() {
        // The state check in renderFrame stops drawing and the tick is cancelled, while layers and
        // surface are kept for a later start.
        renderState = 1;

        //停止屏幕的loop
        cancelFrame();
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Teardown order: stop ticking, release and drop the layers, mark the view destroyed so
        // queued frames return early, then free the surfaces and quit the thread.
        cancelFrame();

        synchronized (this) {
            for (RenderLayer layer : layers) {
                layer.release();
            }
            layers.clear();

            renderState = 4;
            renderHandler.removeCallbacksAndMessages(null);

            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        }

        //关闭线程
        if (renderThread != null) {
            // quitSafely, available from API 18, lets messages that are already due finish; older
            // devices fall back to quit, which drops pending ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                renderThread.quitSafely();
            } else {
                renderThread.quit();
            }
        }
    }

    /**
     * On API 16 and above, one Choreographer callback is created lazily and reused. Each time it
     * runs, it puts message 1 at the front of the render queue while rendering, then re-posts
     * itself with a 16 ms delay, so it keeps ticking until cancelFrame removes it.
     */
    private void scheduleFrame() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (frameCallback == null) {
                frameCallback = new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTime) {
                        if (renderState == 2
                                || renderState == 3) {
                            Message message = Message.obtain();
                            message.what = 1;
                            renderHandler.sendMessageAtFrontOfQueue(message);
                        }
                        Choreographer.getInstance().postFrameCallbackDelayed(
                                this, 16);
                    }
                };
            }
            Choreographer.getInstance().postFrameCallback((Choreographer.FrameCallback) frameCallback);
        } else {
            renderHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Removes whichever tick scheduleFrame installed for this API level.
     */
    private void cancelFrame() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (frameCallback != null) {
                Choreographer.getInstance().removeFrameCallback((Choreographer.FrameCallback) frameCallback);
            }
        } else {
            if (renderHandler != null) {
                renderHandler.removeMessages(3);
            }
        }
    }

    /**
     * 根据类名，设置Layer的显示
     *
     * @param className RenderLayer 的类名
     */
    public void setLayerActive(String className,  boolean active) {
        RenderLayer layer = null;
        Iterator<RenderLayer> iterator = layers.iterator();
        while (iterator.hasNext()) {
            RenderLayer renderLayer = iterator.next();
            if (renderLayer.getClass().getName().equals(className)) {
                layer = renderLayer;
                break;
            }
        }
        if (renderHandler != null && layer != null) {
            layer.setActive(active);
        }

    }

    /**
     * Returns the like-star layer so callers can drive it directly, or null once destroy has
     * cleared the layers.
     */
    public LikeStarRenderer getLikeStarRenderer() {
        for (RenderLayer renderLayer : layers) {
            if (renderLayer instanceof LikeStarRenderer) {
                return (LikeStarRenderer) renderLayer;
            }
        }
        return null;
    }
}
