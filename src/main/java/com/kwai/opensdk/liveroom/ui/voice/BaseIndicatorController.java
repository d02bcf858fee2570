/*
 * Draws an animated bar indicator onto a host view and drives its animators. The host passes
 * itself to setView, which holds it only weakly. It calls initAnimators once the size is known,
 * calls draw from onDraw, and switches the animators with setAnimStatus.
 * LineScalePulseOutIndicator runs four looping scale animators that write into a shared scales
 * array. Each update triggers invalidateView, so the next draw reads the new scales.
 */
package com.kwai.opensdk.liveroom.ui.voice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndicatorController {
    public enum AnimStatus {
        START, END, CANCEL
    }
    /**
     * Held weakly, so the getters below return null or 0 when no view was set or the view has been
     * collected.
     */
    private WeakReference<View> viewRef;

    private List<Animator> animators;
    private AnimStatus status;


    public void setView(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public int getIndicatorWidth() {
        return getView() != null ? getView().getWidth() : 0;
    }

    public int getIndicatorHeight() {
        return getView() != null ? getView().getHeight() : 0;
    }

    /**
     * postInvalidate only queues a redraw, which lets the animator update listeners call this on
     * every frame; with no view it does nothing.
     */
    public void invalidateView() {
        if (getView() != null) {
            getView().postInvalidate();
        }
    }

    /**
     * @param canvas IndicatorView onDraw Canvas
     * @param paint The paint used to draw the indicator
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * @return animators The animator list of indicator
     */
    public abstract List<Animator> createAnimators();

    /**
     * create animators
     */
    public void initAnimators() {
        // Replaces any previous list; LineScalePulseOutIndicator starts each animator as it
        // creates it, so they run from this call onward.
        animators = createAnimators();
    }

    /**
     * set the AnimStatus {@link AnimStatus} of the Animator
     */
    public void setAnimStatus(AnimStatus status) {

        // Before initAnimators there is nothing to switch, and the status is not recorded either.
        if (animators == null) {
            return;
        }
        int count = animators.size();
        for (int i = 0; i < count; i++) {
            Animator animator = animators.get(i);
            // Only animators whose started state differs from the request are touched, so calling
            // START or END twice in a row changes nothing the second time.
            boolean started = animator.isStarted();
            switch (status) {
                case START:
                    if (!started) {
                        animator.start();
                    }
                    break;
                case END:
                    if (started) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (started) {
                        animator.cancel();
                    }
                    break;
            }
        }
        this.status = status;
    }

    public static class LineScalePulseOutIndicator extends BaseIndicatorController {

        /**
         * These belong to each instance. They are derived from the view size in draw and are
         * recomputed when the view resizes.
         */
        private int horizontalPadding;
        private float  centerY;
        private int cachedWidth;
        /**
         * One scale per bar, written by the matching animator and read by draw; bar i uses
         * scales[i - 1].
         */
        float[] scales = {1, 1, 1, 1};
        public int[] randomValues;


        public LineScalePulseOutIndicator(int[] randomValues){
            super();
            this.randomValues = randomValues;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            if(cachedWidth != getIndicatorWidth()){
                cachedWidth = getIndicatorWidth();
                horizontalPadding = (int) (0.06f * cachedWidth);
            }
            centerY = 0.25f * getIndicatorHeight();
            int lineWidth = (int) (getIndicatorWidth() * 0.08f);

            // With a 100x100 view, padding is 6, centerY is 25 and lineWidth is 8, so the bars sit
            // at x 22, 38, 54 and 70. Because of the 180 degree rotation, each rect extends upward
            // from the baseline y 75 to y 25, and scaling shrinks it toward that baseline: at 0.4
            // it spans y 55 to 75.
            for (int i = 1; i <= 4; i++) {
                canvas.save();
                canvas.translate(horizontalPadding + 2 * i * lineWidth, centerY *  3);
                canvas.rotate(180f);
                canvas.scale(1f, scales[i - 1]);
                RectF rectF = new RectF(-lineWidth, 0, 0, 2*centerY);
                canvas.drawRoundRect(rectF, 6, 6, paint);
                canvas.restore();
            }

        }

        @Override
        public List<Animator> createAnimators() {
            List<Animator> animators = new ArrayList<>();
            // Staggered start delays in milliseconds, so the four bars pulse out of phase with
            // each other.
            final long[] delays = {400, 200, 500, 300};
            for (int i = 0; i < 4; i++) {
                final int index = i;
                // Each cycle scales 1 to 0.4 and back over 500 ms, and a repeat count of -1 makes
                // it loop forever.
                ValueAnimator scaleYAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
                scaleYAnim.setDuration(500);
                scaleYAnim.setRepeatCount(-1);
                scaleYAnim.setStartDelay(delays[i]);
                scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scales[index] = (float) animation.getAnimatedValue();
                        invalidateView();
                    }
                });
                scaleYAnim.start();
                animators.add(scaleYAnim);
            }
            return animators;
        }
    }
}
