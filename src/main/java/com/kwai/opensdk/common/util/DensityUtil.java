/*
 * Converts dp to whole pixels with the screen density, rounding half up: 10 dp at density 2.75 is
 * 27.5, plus 0.5, cast to 28.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The same as dp2px. */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
