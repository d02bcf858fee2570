package com.kwai.opensdk.allin.internal.log;

import java.util.Map;

/**
 * The SDK's own statistics events (realname, bind, live, crash callbacks).
 */
public final class SDKReport {
    private SDKReport() {
    }

    public static void report(String action, Map<String, String> params) {
        Flog.d("SDKReport", action + " " + params);
    }

    /** A crash of the given type was caught by the crash reporter. */
    public static void onBuglyCallBack(String crashType) {
        report("allin_sdk_crash", java.util.Collections.singletonMap("type", crashType));
    }
}
