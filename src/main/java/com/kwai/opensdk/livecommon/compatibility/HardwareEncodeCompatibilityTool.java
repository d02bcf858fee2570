/*
 * Decides whether the device can push with a hardware H.264 encoder: startCheck looks for one in
 * the codec list and keeps the answer, isHardwareEncodeEnabled reads it back.
 */
package com.kwai.opensdk.livecommon.compatibility;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class HardwareEncodeCompatibilityTool {

    private static final String PREF_NAME = "livecommon_hardware_encode";
    private static final String KEY_ENABLED = "enabled";

    /**
     * Runs the codec scan and stores its answer with apply(), so the disk write happens
     * asynchronously while later reads in this process already see the new value.
     */
    public static void startCheck(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ENABLED, hasAvcEncoder()).apply();
    }

    /**
     * Reports false until startCheck has stored a result.
     */
    public static boolean isHardwareEncodeEnabled(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    /**
     * Walks the regular codec list, skipping decoders and software-only codecs, and answers true
     * on the first remaining encoder that lists video/avc in any letter case.
     */
    private static boolean hasAvcEncoder() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder() || info.isSoftwareOnly()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure while querying codecs counts as no hardware encoder.
            return false;
        }
        return false;
    }
}
