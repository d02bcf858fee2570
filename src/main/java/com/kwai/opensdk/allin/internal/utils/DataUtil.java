package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.common.util.SdkStorage;

import java.io.File;
import java.util.UUID;

/**
 * Values of the SDK config and of the app, for the plugins.
 */
public final class DataUtil {
    private DataUtil() {
    }

    public static String getSDKConfig(String key, String defaultValue) {
        return GlobalData.getPropertieByKey(key, defaultValue);
    }

    /** The open-platform app id. */
    public static String getAppId() {
        return getSDKConfig("app_id", "");
    }

    public static String getSDKVersion() {
        return Constant.SDK_VERSION;
    }

    /** The outro clip appended to shared videos, or null when the config names none. */
    public static String getShareVideoLastFrame() {
        return getSDKConfig("share_video_last_frame", null);
    }

    /** The device id, made once and kept in the SDK's storage. */
    public static String getDeviceId() {
        Context context = GlobalData.getContext();
        String id = SdkStorage.getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SdkStorage.saveDeviceId(context, id);
        }
        return id;
    }

    public static String getGlobalId() {
        return getDeviceId();
    }

    /** The analytics id: the device id. */
    public static String getKanasId() {
        return getDeviceId();
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getSDKLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "allin_log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static PackageInfo packageInfo() {
        Context context = GlobalData.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
