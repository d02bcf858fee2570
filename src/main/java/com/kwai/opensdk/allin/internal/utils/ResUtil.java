package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public final class ResUtil {
    private ResUtil() {
    }

    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
