/*
 * Stand-in for the third-party LeafChart line chart view (not served by Maven Central): it keeps
 * one line of points and draws it as a plain polyline scaled to the view once shown.
 */
package com.beiing.leafchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LeafLineChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PointF> mPoints = new ArrayList<>();
    private boolean mShown;

    public LeafLineChart(Context context) {
        this(context, null);
    }

    public LeafLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
    }

    public void setLine(List<PointF> points, int color) {
        mPoints = new ArrayList<>(points);
        mPaint.setColor(color);
        invalidate();
    }

    public void show() {
        mShown = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShown || mPoints.size() < 2) {
            return;
        }
        float maxX = 1, maxY = 1;
        for (PointF p : mPoints) {
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        float w = getWidth(), h = getHeight();
        for (int i = 1; i < mPoints.size(); i++) {
            PointF a = mPoints.get(i - 1), b = mPoints.get(i);
            canvas.drawLine(a.x / maxX * w, h - a.y / maxY * h, b.x / maxX * w, h - b.y / maxY * h, mPaint);
        }
    }
}
