/*
 * Device facts that decide how the live stream is encoded.
 */
package com.kwai.opensdk.livecommon;

import android.os.Build;

public class PackageUtil {

    /**
     * Meizu devices are pushed with the software encoder.
     */
    public static boolean isMeizuSoftEncode() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
