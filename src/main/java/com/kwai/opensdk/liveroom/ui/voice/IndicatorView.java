/*
 * Shows a rounded status badge with the animated bars over it. The background is orange while
 * live; after finish it turns gray, shows a text label and stops the bars. A single
 * BaseIndicatorController, bound to this view, draws the bars and owns their animators. The first
 * onLayout sets laidOut and creates the animators. Visibility changes, attach and detach, finish
 * and resume then start, end or cancel them, but only once laidOut is true.
 */
package com.kwai.opensdk.liveroom.ui.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.kwai.opensdk.livecommon.ViewUtil;

public class IndicatorView extends View {
    private static final int grayColor = Color.parseColor("#666666");
    private static final int orangeColor = Color.parseColor("#FF5000");
    BaseIndicatorController indicator;
    int barColor;
    Paint barPaint;
    /**
     * Gates both bar drawing and animator control until the first layout has created the
     * animators.
     */
    private boolean laidOut;
    private Paint textPaint;
    private Paint bgPaint;
    private RectF rect;
    /**
     * Static pixel sizes are computed once from the first instance's context and then shared by
     * every instance.
     */
    private static int cornerRadius = 0;
    private static int textSize = 0;
    private static int textY = 0;
    private static int textX = 0;
    private static float sixthWidth = 0;

    private boolean finished = false;

    public IndicatorView(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.barColor = Color.WHITE;
        this.barPaint = new Paint();
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        initIndicator();
        if(textSize == 0){
            textSize = ViewUtil.dip2px(getContext(), 8);
        }
        if(textY == 0){
            textY = ViewUtil.dip2px(getContext(), 9);
        }
        if(textX ==0){
            textX = ViewUtil.dip2px(getContext(), 2);
        }
        if(cornerRadius ==0){
            cornerRadius = ViewUtil.dip2px(getContext(), 2);
        }
        rect = new RectF(0,0,0,0);
    }



    private void initIndicator() {
        int[] randomValues = new int[4];
        // measure the view
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec
                        .UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        BaseIndicatorController indicator = null;

        for(int i = 0;  i < 4; i++){
             // Each value is 100, 200, 300 or 400: for example, a random 0.6 gives (int)(3.4) = 3,
             // which becomes 300.
             randomValues[i] = (int) (Math.random() * 4 + 1) * 100;
        }
        indicator= new BaseIndicatorController.LineScalePulseOutIndicator(
                randomValues);
        bringToFront();

        indicator.setView(this);

        this.indicator = indicator;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 3 the default is 135px; resolveDimension keeps that under
        // UNSPECIFIED, gives 100 under AT_MOST 100, and gives 200 under EXACTLY 200.
        int defaultWidth = dpToPx(45);
        int defaultHeight = dpToPx(45);
        setMeasuredDimension(resolveDimension(defaultWidth, widthMeasureSpec),
                resolveDimension(defaultHeight, heightMeasureSpec));
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStatus(canvas);
        // The badge is always drawn; the bars are added only after the first layout and only while
        // not finished.
        if (laidOut && !finished) {
            canvas.save();
            drawIndicator(canvas);
            canvas.restore();
        }
    }

    private void drawStatus(Canvas canvas) {
        // The save count is recorded so restoreToCount undoes exactly this method's save, whatever
        // was saved before.
        final int count = canvas.getSaveCount();
        canvas.save();

        // Both paints are created lazily on the first draw and reused afterward; only bgPaint's
        // color changes per state.
        if(textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setFakeBoldText(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            textPaint.setDither(false);
            textPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        if(bgPaint == null){
            bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(Color.WHITE);
            bgPaint.setDither(true);
            bgPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        // rect spans the whole view from onSizeChanged; until the first size change it is empty,
        // so nothing visible is drawn.
        if(finished) {
            bgPaint.setColor(grayColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius,bgPaint);
            canvas.drawText("结束", textX, textY , textPaint);
        }else{
            bgPaint.setColor(orangeColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout creates the animators; later layouts leave them running.
        if (!laidOut) {
            laidOut = true;
            startIndicator();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sixthWidth = w / 6;
        rect = new RectF(0,0, w, h);
    }

    @Override
    public void setVisibility(int v) {
        // Repeating the same visibility is ignored, so the animators are not ended or restarted
        // again.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                indicator.setAnimStatus(BaseIndicatorController.AnimStatus.END);
            } else {
                indicator.setAnimStatus(BaseIndicatorController.AnimStatus.START);

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching always clears the finished state, so a view that was finished and then
        // reattached shows the live state again.
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel rather than end, so the animators stop on detach without jumping to their final
        // values.
        indicator.setAnimStatus(BaseIndicatorController.AnimStatus.CANCEL);
    }



    void drawIndicator(Canvas canvas) {
        indicator.draw(canvas, barPaint);
    }

    private int resolveDimension(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    void startIndicator() {
        indicator.initAnimators();
    }

    private int dpToPx(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Redraw is not requested here; the gray badge appears on the next invalidation.
     */
    public void finish(){
        this.finished = true;
        if (laidOut) {
            indicator.setAnimStatus(BaseIndicatorController.AnimStatus.END);
        }
    }

    /**
     * Clears finished and redraws; before the first layout there are no animators, so only the
     * badge changes.
     */
    public void resume() {
        this.finished = false;
        invalidate();
        // animators are created on the first layout
        if (laidOut) {
            indicator.setAnimStatus(BaseIndicatorController.AnimStatus.START);
        }
    }
}
