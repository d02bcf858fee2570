package com.kwai.opensdk.common.util;

import android.content.Context;
import android.view.View;

/** Resources looked up by name in the app's package. */
public final class ResUtil {
    private ResUtil() {
    }

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        return context.getString(id(context, name, "string"));
    }

    /** The text of the string resource (the same as getString). */
    public static String getStringId(Context context, String name) {
        return getString(context, name);
    }

    /** The view named idName under root, or null when there is none. */
    public static View findView(Context context, View root, String idName) {
        int id = getViewId(context, idName);
        return id == 0 || root == null ? null : root.findViewById(id);
    }
}
