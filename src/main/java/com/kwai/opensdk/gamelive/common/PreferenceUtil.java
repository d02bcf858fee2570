/*
 * Stores the SDK's live-streaming settings in one private SharedPreferences file, with a static
 * setter and getter for each key. When a key has never been written, each getter returns a default
 * that is coded in the getter itself. Most setters use apply(), which writes asynchronously. The
 * token and device-id setters use commit(), which writes synchronously.
 * isLivePartnerHardwareEncode reads several of the stored flags, and the resolution getters take
 * their defaults from the stored HD flag, so some setters change what other getters return. Only
 * the token methods check the Context for null; every other method needs a non-null Context.
 */
package com.kwai.opensdk.gamelive.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.kwai.opensdk.gamelive.live.LiveStaticConfig;
import com.kwai.opensdk.livecommon.PackageUtil;
import com.kwai.opensdk.livecommon.compatibility.HardwareEncodeCompatibilityTool;

public final class PreferenceUtil {
    /**
     * Every method opens this same file, so all keys share one namespace. Changing the name would
     * leave values saved under the old name unread.
     */
    private static final String PREF_NAME = "kwai_game_live_open_sdk";

    /**
     * A null context, or a null or empty token, makes this a silent no-op. Passing an empty string
     * therefore never clears a stored token.
     */
    public static void saveLiveToken(Context context, String token) {
        if (context != null && !TextUtils.isEmpty(token)) {
            SharedPreferences sharePrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePrefs.edit();
            editor.putString("liveToken", token);
            // commit() returns only after the write reaches disk, so the token survives even if
            // the process dies right after this call.
            editor.commit();
        }
    }

    /**
     * Returns null for a null context, a missing key, or an empty stored string, so callers need
     * only one null check.
     */
    public static String getLiveToken(Context context) {
        String result = null;
        if (context != null) {
            String token;
            SharedPreferences sharePrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            token = sharePrefs.getString("liveToken", null);

            if (!TextUtils.isEmpty(token)) {
                result = token;
            }
        }
        return result;
    }

    /**
     * Unlike saveLiveToken, this has no guard, so a null context throws. SharedPreferences treats
     * putString with a null value as removing the key.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences sharePrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("deviceid", deviceId);
        editor.commit();
    }

    /**
     * Returns null when no device id has been saved or it was saved as null.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharePrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharePrefs.getString("deviceid", null);
    }


    /**
     * Defaults to true, so fallback stays allowed until setAllowPushFallback(false) is stored.
     */
    public static boolean isAllowPushFallback(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("allow_push_fallback", true);
    }

    /**
     * apply() updates the in-memory map at once, so the next getter call in this process sees the
     * new value before the disk write finishes.
     */
    public static void setAllowPushFallback(Context context, boolean allow) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("allow_push_fallback", allow).apply();
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public static long getChangeProviderDelay(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong("change_provider_delay", 0);
    }

    public static void setChangeProviderDelay(Context context, long delay) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong("change_provider_delay", delay).apply();
    }

    public static void setPingResult(Context context, int pingResult) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("ping_result", pingResult).apply();
    }

    public static int getPingResult(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("ping_result", 0);
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean isLiveHardwareEncodeEnabled(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("LiveHardwareEncodeEnabled", false);
    }

    public static void setLiveHardwareEncodeEnabled(Context context, boolean isEnable) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("LiveHardwareEncodeEnabled", isEnable).apply();
    }

    /**
     * Defaults to false. isLivePartnerHardwareEncode does not read this key.
     */
    public static boolean isLivePartnerHardwareEncodeEnabled(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("LivePartnerHardwareEncodeEnabled", false);
    }

    public static void setLivePartnerHardwareEncodeEnabled(Context context, boolean isEnable) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("LivePartnerHardwareEncodeEnabled", isEnable).apply();
    }

    /**
     * Persists the crash flag that liveHardwareEncodeHasCrash reads.
     */
    public static void setHardwareEncodeLiveCrashFlag(Context context, boolean isEnable) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("HardwareEncodeLiveCrashFlag", isEnable).apply();
    }

    /**
     * Defaults to false, so a device counts as crash-free until the flag is written.
     */
    public static boolean liveHardwareEncodeHasCrash(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("HardwareEncodeLiveCrashFlag", false);
    }

    /**
     * Stored flag read by isLivePartnerHardwareEncode; it can set the result to true.
     */
    public static void setLivePartnerForceHardwareEncodeEnabled(Context context, boolean hardwareEncodeEnabled) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("LivePartnerForceHardwareEncode", hardwareEncodeEnabled).apply();
    }

    public static boolean isLivePartnerForceHardwareEncodeEnabled(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("LivePartnerForceHardwareEncode", false);
    }

    /**
     * Stored flag read by isLivePartnerHardwareEncode. It is checked after the hardware force
     * flag, so it wins when both are set.
     */
    public static void setLivePartnerForceSoftwareEncodeEnabled(Context context, boolean softwareEncodeEnabled) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("LivePartnerForceSoftwareEncode", softwareEncodeEnabled).apply();
    }

    /**
     * The PackageUtil check short-circuits before the preference is read. When it returns true,
     * storing false through the setter has no effect.
     */
    public static boolean isLivePartnerForceSoftwareEncodeEnabled(Context context) {
        if (PackageUtil.isMeizuSoftEncode()) return true;
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("LivePartnerForceSoftwareEncode", false);
    }

    /**
     * Starts from the compatibility tool's answer, then applies the force-hardware flag, then the
     * force-software flag. Example: tool false, force-hardware true, force-software false gives
     * true. If both force flags are true, the result is false.
     */
    public static boolean isLivePartnerHardwareEncode(Context context) {
        boolean hardwareEncode = HardwareEncodeCompatibilityTool.isHardwareEncodeEnabled(context);

        if (LiveStaticConfig.isLiveHardwareEncodeEnabled(context) && liveHardwareEncodeHasCrash(context)) {
            hardwareEncode = false;
        }

        if (PreferenceUtil.isLivePartnerForceHardwareEncodeEnabled(context)) {
            hardwareEncode = true;
        }

        if (PreferenceUtil.isLivePartnerForceSoftwareEncodeEnabled(context)) {
            hardwareEncode = false;
        }

        return hardwareEncode;
    }

    /**
     * Besides its own getter, this flag picks the defaults of getResolutionX and getResolutionY.
     */
    public static void setLivePartnerHD(Context context, boolean isHD) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_live_partner_hd", isHD).apply();
    }

    public static boolean isLivePartnerHD(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("is_live_partner_hd", false);
    }

    public static void setResolutionX(Context context, int x) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("resolution_x", x).apply();
    }

    public static void setResolutionY(Context context, int y) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("resolution_y", y).apply();
    }

    /**
     * A stored resolution_x always wins. Otherwise the default is 540 when isLivePartnerHD is true
     * and 480 when it is false. Example: nothing stored and HD true gives 540.
     */
    public static int getResolutionX(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("resolution_x", isLivePartnerHD(context) ? 540 : 480);
    }

    /**
     * Same rule as getResolutionX. Nothing stored gives 960 for HD and 854 otherwise. The two
     * defaults are chosen independently, so storing only one axis can pair it with the other
     * axis's default.
     */
    public static int getResolutionY(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("resolution_y", isLivePartnerHD(context) ? 960 : 854);
    }

    /**
     * Overwrites any earlier text. Storing null removes the key, so the getter then returns "".
     */
    public static void setAnnouncement(Context context, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("live_announcement", value).apply();
    }

    /**
     * Defaults to an empty string rather than null, so callers can use the result directly.
     */
    public static String getAnnouncement(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("live_announcement", "");
    }

    /**
     * Defaults to off; see isEnableNotifyFans.
     */
    public static void setEnableNotifyFans(Context context, boolean value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("enable_notify_fans", value).apply();
    }

    public static boolean isEnableNotifyFans(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("enable_notify_fans", false);
    }

    /**
     * The default is 1000 * 60 * 60 = 3,600,000 ms, one hour.
     */
    public static long getNotifyFansDurationMs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong("notify_fans_duration", 1000 * 60 * 60);
    }

    public static void setNotifyFansDurationMs(Context context, long value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong("notify_fans_duration", value).apply();
    }

    /**
     * Defaults to 1 when the key is absent.
     */
    public static int getKtpFlowMode(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("ktp_flow_mode", 1);
    }

    public static void setKtpFlowMode(Context context, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("ktp_flow_mode", value).apply();
    }

    /**
     * Defaults to true, so the feature stays on unless false is stored.
     */
    public static boolean getEnableFrameRateDynAdapt(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("key_enable_frame_rate_dyn_adapt", true);
    }

    public static void setEnableFrameRateDynAdapt(Context context, boolean value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("key_enable_frame_rate_dyn_adapt", value).apply();
    }

    /**
     * The default is DateUtils.SECOND_IN_MILLIS * 10 = 10,000 ms.
     */
    public static long getLiveAuthorRtQosInterval(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong("live_author_rt_qos_interval", DateUtils.SECOND_IN_MILLIS * 10);
    }

    public static void setLiveAuthorRtQosInterval(Context context, long value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong("live_author_rt_qos_interval", value).apply();
    }

    /**
     * Defaults to 4 when the key is absent.
     */
    public static int getKeyFrameInterval(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("key_frame_interval", 4);
    }

    public static void setKeyFrameInterval(Context context, int keyFrameInterval) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("key_frame_interval", keyFrameInterval).apply();
    }

    public static void setVideoClipsTime(Context context, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("video_clips_time", value).apply();
    }

    /**
     * Defaults to 15 when the key is absent.
     */
    public static int getVideoClipsTime(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("video_clips_time", 15);
    }

    public static void setLivePartnerLandscape(Context context, boolean isLandscape) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_live_partner_landscape", isLandscape).apply();
    }

    /**
     * Defaults to true, so landscape is assumed until false is stored.
     */
    public static boolean isLivePartnerLandscape(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("is_live_partner_landscape", true);
    }

    /**
     * Each filter flag below (notice, comment, like, gift, red packet) uses its own key and
     * defaults to false.
     */
    public static void setFilterNotice(Context context, boolean filterNotice) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("filter_notice", filterNotice).apply();
    }

    public static boolean isFilterNotice(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("filter_notice", false);
    }

    public static void setFilterComment(Context context, boolean filterComment) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("filter_comment", filterComment).apply();
    }

    public static boolean isFilterComment(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("filter_comment", false);
    }

    public static void setFilterLike(Context context, boolean filterLike) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("filter_like", filterLike).apply();
    }

    public static boolean isFilterLike(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("filter_like", false);
    }

    public static void setFilterGift(Context context, boolean filterGift) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("filter_gift", filterGift).apply();
    }

    public static boolean isFilterGift(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("filter_gift", false);
    }

    /**
     * Reads the same filter_red_packet key that setFilterRedPacket writes. Returns false when
     * nothing is stored.
     */
    public static boolean isFilterRedPacket(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean("filter_red_packet", false);
    }

    public static void setFilterRedPacket(Context context, boolean filterPackage) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("filter_red_packet", filterPackage).apply();
    }

    /**
     * Stored as an int under push_cdn_reason; writes overwrite any earlier value.
     */
    public static void setPushCdnReason(Context context, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("push_cdn_reason", value).apply();
    }

    /**
     * Returns 0 when no reason has been stored.
     */
    public static int getPushCdnReason(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("push_cdn_reason", 0);
    }
}
