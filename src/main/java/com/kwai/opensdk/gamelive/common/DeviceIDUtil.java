/*
 * Produces a device identifier and caches it in a static field and in preferences, so it stays
 * stable across calls and restarts. getRealDeviceId tries the saved preference first, then the
 * system ANDROID_ID on API 25 and lower, and finally a generated soft ID made from a random hex
 * value and Build.SERIAL. getDeviceId replaces the ANDROID_ prefix with MATE_SDK_ before
 * returning.
 */
package com.kwai.opensdk.gamelive.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

public final class DeviceIDUtil {

    private static final String TAG = "DeviceIDUtil";

    private static final Pattern ANDROID_ID_PATTERN = Pattern.compile("^[0-9a-fA-F]{16}$");
    private static final String INVALID_ANDROID_ID_1 = "9774d56d682e549c";
    private static final String INVALID_ANDROID_ID_2 = "4875c392e78a487f";

    private static final String KWAI_PREFIX = "ANDROID_";

    private static final String SOFT_DID_FORMAT = KWAI_PREFIX + "%1$s_%2$s";
    private static final String SDCARD_STORE_DEVICE_ID_DIR = Environment.getExternalStorageDirectory() + "/kwaiopensdk/";
    /**
     * Filled by the first successful lookup; once non-null, it is returned without reading
     * preferences again.
     */
    private static String deviceId;

    public static String getDeviceId(Context context) {
        // The cached and saved value keeps the ANDROID_ prefix; only the returned string is
        // rewritten, so ANDROID_<id> becomes MATE_SDK_<id>.
        return getRealDeviceId(context).replace(KWAI_PREFIX, "MATE_SDK_");
    }

    private static String getRealDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        deviceId = PreferenceUtil.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = getAndroidIdAsDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            PreferenceUtil.saveDeviceId(context, deviceId);
            return deviceId;
        }

        deviceId = generateSoftDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            PreferenceUtil.saveDeviceId(context, deviceId);
            return deviceId;
        }
        return deviceId;
    }

    private static String getAndroidIdAsDeviceId(Context context) {
        // ANDROID_ID is only used up to API 25
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            return null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Accepted only if it is exactly 16 hex digits and is neither of the two listed constant
        // values.
        boolean useAndroidId = isLegalAndroidId(androidId, true);
        return useAndroidId ? (KWAI_PREFIX + androidId) : null;
    }

    /**
     * The flag chooses whether the two fixed IDs are excluded; the only caller shown passes true.
     */
    private static boolean isLegalAndroidId(String androidId, boolean isFilterInvalidAndroidId) {
        if (isFilterInvalidAndroidId) {
            return !TextUtils.isEmpty(androidId)
                    && !INVALID_ANDROID_ID_1.equalsIgnoreCase(androidId) && !INVALID_ANDROID_ID_2.equalsIgnoreCase(androidId)
                    && ANDROID_ID_PATTERN.matcher(androidId).find();
        }
        return !TextUtils.isEmpty(androidId) && ANDROID_ID_PATTERN.matcher(androidId).find();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    private static String generateSoftDeviceId() {
        String softDeviceId;
        String serialNo = Build.SERIAL;
        if (TextUtils.isEmpty(serialNo)) {
            // A missing serial becomes NA, so the soft ID always has both parts, as in
            // ANDROID_<hex>_NA.
            serialNo = "NA";
        }

        try {
            // random value in [2^60, Long.MAX_VALUE)
            softDeviceId = String.format(SOFT_DID_FORMAT, Long.toHexString(randomLong(Long.MAX_VALUE - (1L << 60)) + (1L << 60)), serialNo);
        } catch (Throwable t) {
            // If random generation or formatting throws, NA followed by the current time in hex
            // replaces the random part.
            softDeviceId = String.format(SOFT_DID_FORMAT, "NA" + Long.toHexString(System.currentTimeMillis()), serialNo);
        }
        return softDeviceId;
    }

    private static long randomLong(long bound) {
        // ThreadLocalRandom is used from Lollipop on; older versions scale a Random double into
        // the range instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextLong(bound);
        } else {
            return (long) (new Random().nextDouble() * (bound - 1));
        }
    }

}
