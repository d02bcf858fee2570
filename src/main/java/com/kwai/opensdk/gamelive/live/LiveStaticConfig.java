/*
 * Live settings read in static form; the hardware-encode switch is the one PreferenceUtil keeps.
 */
package com.kwai.opensdk.gamelive.live;

import android.content.Context;

import com.kwai.opensdk.gamelive.common.PreferenceUtil;

public class LiveStaticConfig {
    public static boolean isLiveHardwareEncodeEnabled(Context context) {
        return PreferenceUtil.isLiveHardwareEncodeEnabled(context);
    }
}
