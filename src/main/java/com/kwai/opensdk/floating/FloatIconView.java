/*
 * Draws an ImageView whose image can carry a badge bitmap in its top-right corner, switched on and
 * off by show() and hide(). show() decodes the badge and creates the paint on first use, then
 * invalidates so onDraw places the badge through a reused matrix. onLayout records the first
 * laid-out width as baseWidth. When a later layout gives a different width, the badge is drawn at
 * half scale.
 */
package com.kwai.opensdk.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.common.util.DensityUtil;
import com.kwai.opensdk.common.util.ResUtil;

public class FloatIconView extends ImageView {

    private boolean visible = false;
    private Bitmap icon = null;
    private Paint paint = null;
    private Matrix matrix = null;
    /**
     * Corner offset for the badge, in pixels, computed once from the SDK's global context; the
     * half-scale branch uses half of it.
     */
    private static final int margin = DensityUtil.dp2px(KwaiAPIFactory.getContext(), 2); //图标间距偏移
    /**
     * First non-zero width seen by onLayout; comparing it with viewWidth tells onDraw whether the
     * view has been resized.
     */
    private int baseWidth;
    private int viewWidth;

    public FloatIconView(Context context) {
        super(context);
        matrix = new Matrix();
    }

    public void show() {
        visible = true;
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), ResUtil.getDrawableId(getContext(), "kwai_sdk_person_red"));
        }
        if (paint == null) {
            paint = new Paint();
        }
        invalidate();
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            // Example: baseWidth 100, viewWidth 50, badge 40px wide, margin 4. The badge scales to
            // 20px and is placed at x = 50 - 20 - 2 = 28, y = 2; unscaled it would sit at x = 100
            // - 40 - 4 = 56, y = 4.
            if (baseWidth != viewWidth) {
                matrix.postScale(0.5f, 0.5f);
                matrix.postTranslate(viewWidth - icon.getWidth() /2 - margin/2,  margin/2);
            } else {
                matrix.postTranslate(baseWidth - icon.getWidth() - margin,  margin);
            }
            canvas.drawBitmap(icon, matrix, paint);
            // postScale and postTranslate accumulate, so without this reset the badge would move
            // further on every frame.
            matrix.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        if (baseWidth == 0) {
            baseWidth = viewWidth;
        }
    }
}
