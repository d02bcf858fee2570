/*
 * Animates a looping loading strip: each draw stretches the background over twice the view width,
 * shifts it 5 pixels further left, wraps the offset after a full width, and reposts itself every
 * 25 ms while looping is on.
 */
package com.kwai.opensdk.liveroom.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * @Description: 无缝滚动条，实现播放器加载
 */

public class LoadingView extends View {
    private int offsetX;
    private boolean looping = true;

    public LoadingView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Drawable drawable = getBackground();
        if (drawable != null && getVisibility() == View.VISIBLE) {
            int width = getRight() - getLeft();
            // With width 300, an offset of -300 wraps back to 0.
            if ((Math.abs(offsetX) >= width)) {
                offsetX += width;
            }
            drawable.setBounds(0, 0, 2 * width, getBottom() -getTop());

            canvas.save();
            canvas.translate(offsetX, 0);
            offsetX -= 5;
            drawable.draw(canvas);
            canvas.restore();

            if (looping) {
                postInvalidateDelayed(5 * 5l);
            }
        }
    }

    public void setLooping(boolean looping) {
        // Restarts redrawing only on a false-to-true switch while visible, because draw keeps
        // reposting itself while looping stays true.
        boolean start = looping && !this.looping && getVisibility() == VISIBLE;
        this.looping = looping;
        if (start) {
            postInvalidate();
        }
    }

}
