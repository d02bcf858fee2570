/*
 * Looks up the SDK's resources by name in the host app's package, so the live modules need no
 * compiled R ids of their own. A name that does not exist gives 0.
 */
package com.kwai.opensdk.livecommon;

import android.content.Context;

public class ResUtil {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * The text of the string resource with this name, or "" when there is none.
     */
    public static String getStringFromID(Context context, String name) {
        int id = getString(context, name);
        return id == 0 ? "" : context.getResources().getString(id);
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
