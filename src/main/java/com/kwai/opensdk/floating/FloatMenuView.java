package com.kwai.opensdk.floating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.opensdk.common.util.DensityUtil;

/**
 * The close area shown at the bottom centre while the float icon is dragged: a grey circle that
 * turns red while the finger is over it. Dropping the icon there closes it.
 */
public class FloatMenuView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private boolean over;

    public FloatMenuView(Context context) {
        super(context);
        radius = DensityUtil.dp2px(context, 40);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The finger moved to (rawX, rawY): highlight the close area when it is over it. */
    public void onMove(float rawX, float rawY) {
        boolean now = isOverCloseArea(rawX, rawY);
        if (now != over) {
            over = now;
            invalidate();
        }
    }

    public boolean isOverCloseArea(float rawX, float rawY) {
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        float dx = rawX - (origin[0] + getWidth() / 2f);
        float dy = rawY - (origin[1] + getHeight() - radius * 1.5f);
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(over ? Color.rgb(0xE0, 0x30, 0x30) : Color.argb(0xB0, 0x40, 0x40, 0x40));
        canvas.drawCircle(getWidth() / 2f, getHeight() - radius * 1.5f, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2f);
        canvas.drawText("X", getWidth() / 2f, getHeight() - radius * 1.5f + radius / 6f, paint);
    }
}
