/*
 * Connects the Bugly crash-reporting library to the SDK's ILog interface. onAppCreate reads an app
 * key, a debug flag and a delay flag into static fields, and then calls registerBugly unless delay
 * is requested. registerBugly builds a CrashReport.UserStrategy, initializes crash reporting and
 * attaches the SDK versions and the channel. CrashCallBack passes the crash type name to
 * SDKReport, and the other methods forward caught exceptions, the user id and log lines to
 * CrashReport and BuglyLog.
 */
package com.kwai.sdk.allin.log;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.face.IReportData;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BlogImpl implements ILog{

    private static final String PROPERTIES_FILENAME = "bugly.properties";
    /**
     * These are static so that the static registerBugly can read what onAppCreate stored. appKey
     * starts empty, so calling registerBugly before onAppCreate throws.
     */
    public static String appKey = "";
    public static boolean debug;
    /**
     * When true, onAppCreate skips registration, and crash reporting starts only on an explicit
     * registerBugly call, for example one that passes an Activity.
     */
    public static boolean need_delay;

    @Override
    public void onAppCreate(Application application, String channel) {
        appKey = getAppKey();
        debug = getDebug();
        need_delay = getDelay();
        if (!need_delay) {
            registerBugly(null, debug);
        }
    }

    public static void registerBugly(Activity activity, Boolean debug) {
        if (!TextUtils.isEmpty(appKey)) {
            // An Activity is a ContextWrapper and serves as the context directly; with null, the
            // global context is used.
            ContextWrapper contextWrapper = activity;
            if (activity == null) {
                contextWrapper = GlobalData.getContext();
            }
            String packageName = GlobalData.getContext().getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(contextWrapper);
            // Uploads only from the process whose name equals the package name, so com.example.app
            // uploads but com.example.app:remote does not. If the name can't be read, upload stays
            // enabled.
            userStrategy.setUploadProcess(processName == null || processName.equals(packageName));
            userStrategy.setCrashHandleCallback(new CrashCallBack());
            CrashReport.initCrashReport(contextWrapper, appKey, debug.booleanValue(), userStrategy);
            CrashReport.putUserData(contextWrapper, "allinSdkVersion", AllInSDKClient.getVersion());
            CrashReport.putUserData(contextWrapper, "channelSdkVersion", AllInSDKClient.getChannelSdkVersion());
            CrashReport.setAppChannel(contextWrapper, AllInSDKClient.getChannel());
            return;
        }
        // Reached only when appKey is empty; the placeholder that getAppKey returns is non-empty
        // and passes this check.
        throw new RuntimeException("key_bugly is null");
    }

    public static class CrashCallBack extends CrashReport.CrashHandleCallback {
        /**
         * Maps the numeric crash type to a label, so 4 gives ANR and 9 gives unknown-9.
         */
        private static String getType(int type) {
            if (type == 0) {
                return "JAVA_CRASH";
            } else if (type == 1) {
                return "JAVA_CATCH";
            } else {
                if (type == 2) {
                    return "NATIVE";
                }
                if (type == 3) {
                    return "U3D";
                }
                if (type == 4) {
                    return "ANR";
                }
                if (type == 5) {
                    return "COCOS2DX_JS";
                }
                if (type == 6) {
                    return "COCOS2DX_LUA";
                }
                return "unknown-" + type;
            }
        }

        @Override // com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            // Exceptions are swallowed so that a reporting failure can't interrupt crash handling.
            try {
                SDKReport.onBuglyCallBack(getType(crashType));
            } catch (Exception ignored) {
            }
            // An empty map adds no extra key-value data to the report.
            return new HashMap();
        }

        @Override
        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    /**
     * Reads the asset again on every call. A missing file or key gives false, and because
     * Boolean.valueOf accepts only "true" in any letter case, a value such as 1 also gives false.
     */
    private boolean getDelay() {
        Map<String, String> assetConfig = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
        if (assetConfig == null) {
            return false;
        }
        if (assetConfig.containsKey("key_need_delay")) {
            return Boolean.valueOf(assetConfig.get("key_need_delay")).booleanValue();
        }
        return false;
    }

    /**
     * Same parsing as getDelay, applied to key_bugly_debug.
     */
    private boolean getDebug() {
        Map<String, String> assetConfig = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
        if (assetConfig == null) {
            return false;
        }
        if (assetConfig.containsKey("key_bugly_debug")) {
            return Boolean.valueOf(assetConfig.get("key_bugly_debug")).booleanValue();
        }
        return false;
    }

    /**
     * A non-empty key_bugly from global properties takes precedence over the asset. With neither
     * source, the placeholder string is returned and later passed to initialization.
     */
    private String getAppKey() {
        String propertieByKey = GlobalData.getPropertieByKey("key_bugly", "");
        if (!TextUtils.isEmpty(propertieByKey)) {
            return propertieByKey;
        }
        Map<String, String> assetConfig = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
        if (assetConfig == null || !assetConfig.containsKey("key_bugly")) {
            return "YOUR_BUGLY_APP_ID";
        }
        return assetConfig.get("key_bugly");
    }

    @Override
    public int getMinSupport() {
        return 0;
    }

    @Override
    public void logException(Thread thread, Throwable throwable) {
        // Sends a handled throwable as a caught-exception report, tagged with its thread.
        CrashReport.postCatchedException(throwable, thread);
    }

    @Override
    public void report(IReportData reportData) {

    }

    @Override
    public void logCustom(String action, Map<String, String> map) {

    }

    @Override
    public void logLogin(String action, Map<String, String> map) {

    }

    @Override
    public void logPay(String action, Map<String, String> map) {

    }

    @Override
    public void onLogin(String uid) {
        // A null or empty uid is set as an empty string.
        CrashReport.setUserId(TextUtils.isEmpty(uid) ? "" : uid);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim also removes the trailing NUL bytes, since
     * it strips every character up to a space. Any failure returns null, and the reader is closed
     * in finally either way.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void testJava() {
        CrashReport.testJavaCrash();
    }

    public void testANR() {
        CrashReport.testANRCrash();
    }

    public void testNative() {
        CrashReport.testNativeCrash();
    }

    /**
     * Uses an empty tag. ASSERT shares the error level, and a level not listed here logs nothing.
     */
    public void crashLog(ILog.LogLevel level, String message) {
        if (ILog.LogLevel.VERSION == level) {
            BuglyLog.v("", message);
            return;
        }
        if (ILog.LogLevel.INFO == level) {
            BuglyLog.i("", message);
            return;
        }
        if (ILog.LogLevel.DEBUG == level) {
            BuglyLog.d("", message);
            return;
        }
        if (ILog.LogLevel.WARN == level) {
            BuglyLog.w("", message);
            return;
        }
        if (ILog.LogLevel.ERROR == level) {
            BuglyLog.e("", message);
            return;
        }
        if (ILog.LogLevel.ASSERT == level) {
            BuglyLog.e("", message);
        }
    }

    /**
     * Ids 4, 5, 6 and 8 pass through unchanged. Any other id is logged and replaced by 4, so 3 or
     * 7 becomes 4 while 8 stays 8.
     */
    public void logException(int platformId, String crashType, String crashMessage, String crashStack, Map<String, String> map) {
        if (platformId < 4 || (platformId > 6 && platformId != 8)) {
            BuglyLog.v("", "platform:" + platformId);
            platformId = 4;
        }
        CrashReport.postException(platformId, crashType, crashMessage, crashStack, map);
    }
}
