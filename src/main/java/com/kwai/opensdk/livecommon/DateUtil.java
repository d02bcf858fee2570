/*
 * Formats durations for the live screens.
 */
package com.kwai.opensdk.livecommon;

import java.util.Locale;

public class DateUtil {

    /**
     * A duration in milliseconds as HH:mm:ss, for example 3723000 gives "01:02:03".
     */
    public static String formatTime(long duration) {
        long seconds = Math.max(duration, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
