package com.kwai.opensdk.certification;

/** The real-name page's state. */
public final class CertificationUtils {
    private static volatile boolean showing;

    private CertificationUtils() {
    }

    /** True while a certification page is on screen. */
    public static boolean isShowing() {
        return showing;
    }

    static void setShowing(boolean value) {
        showing = value;
    }
}
