package com.kwai.opensdk.allin.internal.utils;

import android.text.TextUtils;

public final class NoneUtil {
    private NoneUtil() {
    }

    /** False for null, empty and the text "null". */
    public static boolean isValidString(String value) {
        return !TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value);
    }
}
